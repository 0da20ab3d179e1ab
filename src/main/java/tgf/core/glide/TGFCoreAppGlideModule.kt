/*
 * Configures Glide for the app: URL images load through one lazily built OkHttp client, and SVG
 * content read from an input stream is decoded to SVG and then transcoded to a PictureDrawable.
 * The companion holds that client so other code can share it.
 */
package tgf.core.glide

import com.bumptech.glide.module.AppGlideModule
import tgf.core.glide.SvgDrawableTranscoder
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import decoders.ResourceDecoder as StreamResourceDecoder
import com.caverock.androidsvg.SVG
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import okhttp3.OkHttpClient

class TGFCoreAppGlideModule : AppGlideModule() {

    companion object {
        /**
         * Built on first access and then kept for the process, so the URL loader below and
         * okHttpClientLazy hand out the same instance.
         */
        private val okHttpClient by lazy {
            OkHttpClient.Builder().build()
        }

        /** The shared client; the first read builds it. */
        val okHttpClientLazy: OkHttpClient
            get() = okHttpClient
    }

    /**
     * The decoder from the decoders package is cast to Glide's generic ResourceDecoder type, a
     * cast the compiler cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
        registry.register(
            SVG::class.java,
            PictureDrawable::class.java,
            SvgDrawableTranscoder()
        )
        registry.append(
            "legacy_append",
            InputStream::class.java,
            SVG::class.java,
            StreamResourceDecoder(0) as ResourceDecoder<InputStream, SVG>
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // No builder options are changed.
    }

}
