package app.encode

import com.bumptech.glide.load.Options
import java.io.File

/** Writes a decoded animated image to a cache file, and says how such images are cached. */
interface EncoderCallbacks {

    fun getEncodeStrategy(options: Options?): Int

    fun encodeGif(input: Any?, output: File, options: Options?): Boolean
}
