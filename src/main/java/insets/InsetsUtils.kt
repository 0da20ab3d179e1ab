package insets

import android.view.View
import android.view.Window
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Hands a view's window insets to a screen's callback, which pads the layout clear of the
 * system bars. The callback gets the view and the WindowInsetsCompat; the insets pass on unchanged.
 */
object InsetsUtils {

    @JvmStatic
    fun applyInsets(view: View, callback: (Any?, Any?) -> Any?) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            callback(v, insets)
            insets
        }
    }

    @JvmStatic
    fun applyInsetsListener(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    @JvmStatic
    fun applyWindowInsetsListener(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    @JvmStatic
    fun doOnApplyInsets(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    @JvmStatic
    fun setInsetsListener(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    @JvmStatic
    fun setInsetsPaddingListener(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    @JvmStatic
    fun setOnApplyInsetsListener(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, callback: (Any?, Any?) -> Any?) = applyInsets(view, callback)

    /** The space the status and navigation bars take. */
    @JvmStatic
    fun systemBarInsets(insets: WindowInsetsCompat): Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

    @JvmStatic
    fun systemBars(insets: WindowInsetsCompat): Insets = systemBarInsets(insets)

    /** Dark status bar icons for a light background, or light icons when [light] is false. */
    @JvmStatic
    fun setLightStatusBars(window: Window, light: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }
}
