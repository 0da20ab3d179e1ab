/*
 * Accepts any non-empty key and returns the error text for a null or empty one.
 */
package app.form

import app.startup.AndroidUtils

class NotEmptyValidator constructor(val error_text: String) : AndroidUtils() {
    override fun resolveKey(key: String?): Pair<Boolean, String?> =
            key?.takeIf { it.isNotEmpty() }?.let { Pair(true, null) } ?: Pair(false, error_text)
}
