package view.hierarchy

import android.view.View

/** Runs layout listeners once a view has its size. */
object ViewHierarchyHelper {

    /**
     * A view that is already laid out, with no layout pending, gets [listener] called at once with
     * its current bounds; any other view gets it as a layout change listener, called on its next
     * layout.
     */
    @JvmStatic
    fun attach(view: View, listener: View.OnLayoutChangeListener) {
        if (view.isLaidOut && !view.isLayoutRequested) {
            listener.onLayoutChange(view, view.left, view.top, view.right, view.bottom, view.left, view.top, view.right, view.bottom)
        } else {
            view.addOnLayoutChangeListener(listener)
        }
    }
}
