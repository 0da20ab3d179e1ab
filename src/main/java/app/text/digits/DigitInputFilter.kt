/*
 * An Android InputFilter for DigitInputEditText whose behaviour is chosen by mode. Mode 0 limits
 * decimal separators and fraction digits according to the field's precision. Other modes cap the
 * total length at maxLength, trimming inserted text without splitting a surrogate pair. A null
 * return accepts the insertion unchanged, "" rejects it, and any other value replaces it.
 */
package app.text.digits

import android.text.InputFilter
import android.text.Spanned
import tgf.core.view.text.DigitInputEditText

class DigitInputFilter(private val editText: DigitInputEditText, private val mode: Int) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        when (mode) {
            0 -> {
                val ix: Int = DigitInputEditText.NO_PRECISION
                // Both ',' and '.' count as the separator, and only the first one found is used.
                val dotIndex = dest.indexOfFirst { it == ',' || it == '.' }
                val decDig: Boolean = 0 <= dotIndex
                // Input is allowed when there is no separator yet, when it lands at or before the
                // separator, or when the fraction has room left. For example, with dest "1.23" and
                // precision 2, dotIndex is 1 and 4-1=3 exceeds 2, so typing at the end is
                // rejected.
                if ((decDig == false) || dstart <= dotIndex || (dest.length - dotIndex) <= editText.precision) {
                    val sb = StringBuilder()
                    for (i in source.indices) {
                        val sym = source[i]
                        //разделитель вставляем, только если дробная часть разрешена и его ещё нет
                        if ((sym != ',' && sym != '.') || (editText.precision > 0 && !decDig)) {
                            sb.append(sym)
                        }
                    }
                    return sb
                }
                return ""
            }

            else -> return run {
                // keep is the room left once the replaced range is removed. With maxLength 10,
                // dest length 8 and 2 characters replaced, keep is 10-6=4.
                val keep = editText.maxLength - (dest.length - (dend - dstart))
                if (keep <= 0) {
                    ""
                } else if (keep >= end - start) {
                    null
                } else {
                    var newEnd = start + keep
                    // If the cut would end on a high surrogate, it steps back one character so
                    // half a pair is never inserted. If that leaves nothing, the insertion is
                    // rejected.
                    if (Character.isHighSurrogate(source[newEnd - 1])) {
                        --newEnd
                        if (newEnd == start) {
                            return ""
                        }
                    }
                    source.subSequence(start, newEnd)
                }
            }
        }
    }
}
