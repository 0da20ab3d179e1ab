package split

import com.google.common.base.CharMatcher

/** Matches one given character; a splitter built on it splits at each occurrence. */
class SingleCharMatcher(private val match: Char) : CharMatcher() {
    override fun matches(c: Char): Boolean = c == match
}
