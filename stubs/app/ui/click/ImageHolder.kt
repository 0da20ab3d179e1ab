// Stand-in for the Material library's snackbar action handling (the library keeps the
// action-click dismissal internal to Snackbar): a bottom bar whose action click, after running
// the action's listener, ends the bar with the dismiss event it is given (1, "action").
// Own code, written from its caller app.ui.click.ClickDispatcher kind 0.
package app.ui.click

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

class ImageHolder(
    parent: ViewGroup,
    content: View,
    contentViewCallback: ContentViewCallback
) : BaseTransientBottomBar<ImageHolder>(parent, content, contentViewCallback) {

    /** Dismisses the bar, telling its callbacks [event] as the reason. */
    fun handleEvent(event: Int) {
        dispatchDismiss(event)
    }
}
