package view.hierarchy

import android.view.View
import android.view.ViewGroup

/** Every view below [group], parents before their children; each iteration walks the tree anew. */
class DescendantSequence(private val group: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> = DescendantIterator(ViewChildIterator(group), ChildIteratorFactory)
}
