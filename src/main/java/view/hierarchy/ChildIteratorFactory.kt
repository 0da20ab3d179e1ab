/*
 * Maps a view to an iterator over its direct children, or to null when it is not a ViewGroup.
 */
package view.hierarchy

import android.view.View
import android.view.ViewGroup

object ChildIteratorFactory : Function1<View, Iterator<View>?> {
    override fun invoke(view: View) = (view as? ViewGroup)?.let { ViewChildIterator(it) }
}
