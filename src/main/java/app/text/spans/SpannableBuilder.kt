/*
 * Collects pairs of search strings and styles, then styles their matches in a text and sets the
 * result on the TextView. Click spans need addSpan because it switches the view to
 * LinkMovementMethod so clicks reach them. Spans stay in the list after they are applied, so each
 * apply call uses every span added so far.
 */
package app.text.spans

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.widget.TextView

class SpannableBuilder(private val view: TextView) {
    private val spans: MutableList<SpanWrapper> = mutableListOf()

    fun addSpan(span: SpanWrapper) {
        if (span.span is ClickSpan) {
            val m = view.movementMethod
            if (m == null || m !is LinkMovementMethod) view.movementMethod = LinkMovementMethod.getInstance()
        }
        spans.add(span)
    }

    fun applySpans(fulltext: String) {
        // If no spans have been added, the view's text is left unchanged.
        if (spans.isNotEmpty()) {
            val spannable = SpannableString(fulltext)
            spans.forEach { spanWrap ->
                val span = spanWrap.span
                spanWrap.text.let {
                    if (it.isEmpty()) {
                        return@let
                    }
                    // A single string styles only its first match, using the span object itself.
                    if (it.size == 1) {
                        val q = it[0]
                        val start = fulltext.indexOf(q)
                        if (start >= 0) {
                            val end = start + q.length
                            spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        return@let
                    }
                    // For several strings, duplicates are dropped and every match after the
                    // previous one gets its own wrapped copy. A copy is needed because one span
                    // object can cover only one range. For example, "ab" in "abab" styles ranges
                    // 0–2 and 2–4.
                    val seen = HashSet<Any>()
                    it.asSequence().filter(SeenFilter(seen, 0)).forEach { q ->
                        try {
                            var start = fulltext.indexOf(q)
                            while (start != -1) {
                                val end = start + q.length
                                spannable.setSpan(CharacterStyle.wrap(span), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                start = fulltext.indexOf(q, start + q.length)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
            view.text = spannable
        }
    }

    /** [applySpans] under the names other screens call it by. */
    fun setSpannedText(fulltext: String) = applySpans(fulltext)

    fun applyText(fulltext: String) = applySpans(fulltext)
}
