/*
 * Pairs search strings with a style. Two wrappers are equal when their array contents match and
 * their spans are equal.
 */
package app.text.spans

import android.text.style.CharacterStyle

class SpanWrapper(
    val text: Array<String>,
    val span: CharacterStyle
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is SpanWrapper) {
            if (text.contentEquals(other.text) && span == other.span) return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Hashes the array by its content so that equal wrappers with different array instances
        // hash alike. The constant false mirrors the ignore_case=false shown by toString.
        var result = text.contentHashCode()
        result = 31 * result + span.hashCode()
        result = 31 * result + false.hashCode()
        return result
    }

    override fun toString(): String =
        "SpanWrapper(text=${text.contentToString()}, span=$span, ignore_case=false)"

}
