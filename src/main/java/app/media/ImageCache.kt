package app.media

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Bitmaps kept in memory by key, such as car marker pictures. The cache holds up to an eighth of
 * the app's memory and drops the least recently used bitmaps first.
 */
class ImageCache private constructor() {

    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
    }

    fun get(key: String): Bitmap? = cache.get(key)

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }

    companion object {
        @JvmStatic
        val instance: ImageCache by lazy { ImageCache() }
    }
}
