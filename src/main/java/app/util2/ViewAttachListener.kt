/*
 * A one-shot listener that asks a view to reapply window insets once it is attached, then
 * unregisters itself.
 */
package app.util2

import android.view.View
import androidx.core.view.ViewCompat

class ViewAttachListener(val type: Int) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Type 0 calls View.requestApplyInsets directly, and any other type goes through
        // ViewCompat.
        when (type) {
            0 -> {
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets()
            }
            else -> {
                view.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(view)
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
    }
}
