package format

import java.text.DecimalFormat

/**
 * Formats a plain number for a label: whole numbers without decimals, others with at most two
 * (trailing zeros dropped), for example 3 gives "3" and 1.256 gives "1.26".
 */
class DoubleFormatter(private val value: Number) {

    fun format(): String = DecimalFormat("0.##").format(value.toDouble())
}
