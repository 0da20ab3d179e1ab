package split

import app.camera.CountViewHolder
import com.google.common.base.CharMatcher
import strategy.SplitStrategy

/**
 * Walks the parts of [toSplit] between the separators of [strategy], trimming each part with the
 * splitter's trimmer (kept in its first slot). Empty parts are kept, so "a,,b," gives "a", "", "b", "".
 */
class SplitIterator(
    private val strategy: SplitStrategy,
    splitter: CountViewHolder,
    private val toSplit: CharSequence
) : Iterator<String> {
    private val trimmer = splitter.first as CharMatcher

    // Start of the next part, or -1 once the last part has been handed out.
    private var offset = 0

    override fun hasNext(): Boolean = offset != -1

    override fun next(): String {
        if (offset == -1) {
            throw NoSuchElementException()
        }
        var start = offset
        var end = strategy.separator.indexIn(toSplit, offset)
        if (end == -1) {
            end = toSplit.length
            offset = -1
        } else {
            offset = end + 1
        }
        while (start < end && trimmer.matches(toSplit[start])) {
            start++
        }
        while (end > start && trimmer.matches(toSplit[end - 1])) {
            end--
        }
        return toSplit.subSequence(start, end).toString()
    }
}
