package app.image

import android.graphics.Bitmap

/** Hands out bitmaps and takes them back when they are no longer used. */
interface ImageCallbacks {

    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap

    fun createBitmapArgb(width: Int, height: Int, config: Bitmap.Config?): Bitmap

    fun recycleBitmap(bitmap: Bitmap)

    fun onTrimMemory(level: Int)
}
