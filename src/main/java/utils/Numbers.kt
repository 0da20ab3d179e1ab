package utils

import java.util.Locale

/** Number formatting for display. */
object Numbers {

    /** value with exactly decimals digits after the separator of locale, e.g. 2.5 -> "2,5" in ru. */
    @JvmStatic
    fun format(value: Number, decimals: Int, locale: Locale): String =
        String.format(locale, "%.${decimals}f", value.toDouble())
}
