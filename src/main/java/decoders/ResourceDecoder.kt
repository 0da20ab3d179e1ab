/*
 * Glide ResourceDecoder whose source type is chosen by the constructor variant. handles only casts
 * the source to that type and then claims it, so a source of the wrong type throws
 * ClassCastException rather than returning false. decode reads an InputStream as UTF-8 SVG text
 * and parses it, applying the requested size. A Bitmap, Drawable or File is wrapped unchanged in a
 * SimpleResource.
 */
package decoders

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.text.Charsets

// Variant 0 decodes an SVG stream, 1 a bitmap, 2 a drawable, anything else a file.
internal class ResourceDecoder(private val variant: Int) : com.bumptech.glide.load.ResourceDecoder<Any, Any> {

    override fun handles(source: Any, options: Options): Boolean {

        when (variant) {
            0 -> {
                // The cast is the only check made here. A null source passes only for variant 2,
                // where the cast is nullable.
                val inputStream = source as InputStream
            }
            1 -> {
                val bitmap = source as Bitmap
            }
            2 -> {
                val drawable = source as Drawable?
            }
            else -> {
                val sourceFile = source as File
            }
        }
        return true
    }

    override fun decode(
        source: Any,
        width: Int,
        height: Int,
        options: Options
    ): Resource<Any>? {

        when (variant) {
            0 -> {
                val stream = source as InputStream
                try {
                    // The whole stream is read into a string before parsing. The stream is not
                    // closed here.
                    val document = InputStreamReader(stream, Charsets.UTF_8).readText().let { text ->
                        SVG.getFromString(text)
                    }
                    // Int.MIN_VALUE keeps the document's own size.
                    if (width != Int.MIN_VALUE) {
                        // For example, a requested width of 200 sets the document width to 200f.
                        document.documentWidth = width.toFloat()
                    }
                    if (height != Int.MIN_VALUE) {
                        document.documentHeight = height.toFloat()
                    }
                    return SimpleResource<Any>(document)
                } catch (e5: SVGParseException) {
                    // Parse errors are rethrown as IOException, the failure type Glide's decode
                    // contract uses.
                    throw IOException("Cannot load SVG from stream", e5)
                }
            }
            1 -> {
                val bitmap = source as Bitmap
                return SimpleResource<Any>(bitmap)
            }
            2 -> {
                // A null drawable yields a null resource instead of a wrapper.
                val drawable = source as Drawable?
                return if (drawable != null) {
                    val drawableFuture = SimpleResource<Any>(drawable)
                    drawableFuture
                } else null
            }
            else -> {
                // Any variant other than 0, 1 or 2 treats the source as a File.
                val sourceFile = source as File
                return SimpleResource<Any>(sourceFile)
            }
        }
    }
}
