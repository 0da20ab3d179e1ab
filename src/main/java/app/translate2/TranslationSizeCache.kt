/*
 * LruCache that weighs each entry by kind: kind 0 sums the UTF-8 bytes of a CachedTranslation,
 * kinds 1 and 2 count whole kilobytes of tile data, and other kinds count bitmap bytes; maxSize is
 * in that same unit.
 */
package app.translate2

import android.graphics.Bitmap
import android.util.LruCache
import com.google.android.gms.maps.model.Tile

class TranslationSizeCache(
    maxSize: Int,
    val kind: Int
) : LruCache<Any, Any>(maxSize) {

    override fun sizeOf(key: Any, value: Any): Int {
        when (kind) {
            0 -> {
                val ct = value as CachedTranslation
                val a = ct.language.toByteArray(Charsets.UTF_8).size
                val b = ct.text.toByteArray(Charsets.UTF_8).size
                // For example, "en" (2 bytes) plus "héllo" (6 bytes) weighs 8.
                return a + b
            }
            1 -> {
                val tile = value as Tile
                val data = tile.data
                // Integer division truncates, so 3000 bytes weigh 2, and null data or data under
                // 1024 bytes weighs 0.
                return (data?.size ?: 0) / 1024
            }
            2 -> {
                val tile = value as Tile
                val data = tile.data
                return (data?.size ?: 0) / 1024
            }
            else -> {
                val bitmap = value as Bitmap
                return bitmap.byteCount
            }
        }
    }
}
