package strategy

import com.google.common.base.CharMatcher

/** Where a splitter cuts: at every character that [separator] matches. */
class SplitStrategy(val separator: CharMatcher)
