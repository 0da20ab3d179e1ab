package split

import com.google.common.base.CharMatcher

/** Matches no character; as a splitter's trimmer it leaves every part as it is. */
class NoneMatcher private constructor() : CharMatcher() {
    override fun matches(c: Char): Boolean = false

    companion object {
        @JvmField
        val INSTANCE = NoneMatcher()
    }
}
