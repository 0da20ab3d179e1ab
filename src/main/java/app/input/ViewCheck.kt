package app.input

import android.view.View

/** Looks at where a content view stands on screen. */
interface ViewCheck {
    fun checkViewPosition(content: View)
}
