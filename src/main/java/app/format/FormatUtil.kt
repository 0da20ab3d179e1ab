/*
 * Formats a Double as a decimal string rounded half-up to exactly six fractional digits, e.g.
 * 1.2345675 becomes "1.234568".
 */
package app.format

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

object FormatUtil {

    const val DEFAULT_VALUE = 0

    private val pattern = Pattern.compile("^([^\\[]*)((.*)(\\[([^\\]]+)\\])(.*)|.*)$")

    fun formatDecimal(value: Double): String {
        return BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP)
            .toString().replace(",", ".")
    }
}
