package compat

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import app.camera.CountViewHolder

/**
 * Listens to the fade of an action mode view. Kind 2 ends the fade-out started when the holder's
 * wrapped action mode is destroyed: the view is hidden and emptied, its popup dismissed, and the
 * delegate forgets the animation.
 */
class AnimatorListener(private val owner: CountViewHolder, private val kind: Int) : ViewPropertyAnimatorListenerAdapter() {

    override fun onAnimationEnd(view: View) {
        if (kind != 2) {
            return
        }
        val delegate = owner.second as DelegateImpl
        val modeView = delegate.actionModeView
        if (modeView != null) {
            modeView.visibility = View.GONE
            val popup = delegate.actionModePopup
            if (popup != null) {
                popup.dismiss()
            } else {
                (modeView.parent as? View)?.let { ViewCompat.requestApplyInsets(it) }
            }
            (modeView as? ViewGroup)?.removeAllViews()
        }
        val fade: ViewPropertyAnimatorCompat? = delegate.fadeAnim
        fade?.setListener(null)
        delegate.fadeAnim = null
        ViewCompat.requestApplyInsets(delegate.subDecor)
    }
}
