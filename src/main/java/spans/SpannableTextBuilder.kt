package spans

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.widget.TextView

/**
 * Sets a text on [textView] with the spans of the added rules: each rule's span is put on every
 * occurrence of each of its parts. A span that is a [CharacterStyle] is copied for every
 * occurrence, since one span object can mark only one range.
 */
class SpannableTextBuilder(val textView: TextView) {

    private val rules = ArrayList<TextSpanRule>()

    fun add(rule: TextSpanRule): SpannableTextBuilder {
        rules.add(rule)
        return this
    }

    fun setText(text: String) {
        val spannable = SpannableString(text)
        for (rule in rules) {
            for (part in rule.parts) {
                if (part.isEmpty()) continue
                var start = text.indexOf(part)
                while (start >= 0) {
                    val span = rule.span.let { if (it is CharacterStyle) CharacterStyle.wrap(it) else it }
                    spannable.setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start = text.indexOf(part, start + part.length)
                }
            }
        }
        textView.text = spannable
    }
}
