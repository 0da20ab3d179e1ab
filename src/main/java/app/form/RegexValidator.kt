/*
 * Accepts a non-empty key only when it fully matches at least one pattern, otherwise returns the
 * error text; with no patterns given, every key fails.
 */
package app.form

import app.startup.AndroidUtils
import java.util.regex.Pattern

class RegexValidator constructor(
        val error_text: String,
        vararg regex: Pattern
) : AndroidUtils() {
    internal val patterns = regex

    override fun resolveKey(key: String?): Pair<Boolean, String?> = key?.let {
        if (it.isEmpty())
            false
        else
            patterns.any { p -> p.matcher(key).matches() }
    }
            ?.takeIf { it }
            ?.let { Pair(true, null) }
            ?: Pair(false, error_text)
}
