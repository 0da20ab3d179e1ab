package q4

import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat

/**
 * Wraps a drawable so that it reports the given size as its intrinsic size.
 */
class c_2(drawable: Drawable, private val width: Int, private val height: Int) :
    DrawableWrapperCompat(drawable) {

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}
