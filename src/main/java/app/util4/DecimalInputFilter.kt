/*
 * Filters typed or pasted text so a number field keeps at most one decimal separator, with '.' and
 * ',' counted alike, and none at all when decimalPlaces is zero or below.
 */
package app.util4

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter(private val decimalPlaces: Int) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var hasDecimalPoint = dest.any { it == '.' || it == ',' }

        val out = StringBuilder()
        for (i in source.indices) {
            val c = source[i]
            val isPoint = c == '.' || c == ','
            // A separator is only accepted when decimals are allowed and none is present yet
            if (isPoint && (decimalPlaces <= 0 || hasDecimalPoint)) continue
            out.append(c)
            if (isPoint) hasDecimalPoint = true
        }
        // Example: dest "12.5" and source ",3" give "3", since the comma is dropped.
        return out
    }
}
