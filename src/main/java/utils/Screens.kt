package utils

import android.content.res.Resources

/** Facts about the device's screen. */
object Screens {

    /** The screen's size class, from its smallest width in dp. */
    fun sizeClass(): SizeClass =
        if (Resources.getSystem().configuration.smallestScreenWidthDp in 1 until 360) SizeClass.SMALL
        else SizeClass.DEFAULT
}
