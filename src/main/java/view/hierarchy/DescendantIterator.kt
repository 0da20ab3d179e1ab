/*
 * Walks a view tree depth-first without recursion. After a view is returned, a non-empty child
 * iterator pushes the current one and takes its place. Exhausted iterators are popped until one
 * has more, which keeps the current-only hasNext correct.
 */
package view.hierarchy

import android.view.View

class DescendantIterator(
    current: ViewChildIterator,
    private val transform: (View) -> Iterator<View>?
) : Iterator<View> {
    private var current: Iterator<View> = current
    private val stack = ArrayList<Iterator<View>>()

    override fun hasNext() = current.hasNext()

    override fun next(): View = current.next().also {
        val next = transform(it)
        if (next?.hasNext() == true) {
            stack.add(current)
            current = next
        } else {
            while (!current.hasNext() && stack.isNotEmpty()) {
                current = stack.last()
                stack.removeLast()
            }
        }
    }
}
