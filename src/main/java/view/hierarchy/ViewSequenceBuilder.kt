/*
 * Lazily yields the view itself and then, for a ViewGroup, every view from DescendantSequence.
 */
package view.hierarchy

import android.view.View
import android.view.ViewGroup

fun viewSequence(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) {
        yieldAll(DescendantSequence(view))
    }
}
