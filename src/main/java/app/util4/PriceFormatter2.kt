package app.util4

import app.di3.DeviceUtils
import app.order3.PriceType
import ru.seltetia.android.pult.R
import java.text.DecimalFormat

/**
 * Formats one amount with the current currency: the currency's price precision in decimals and
 * its icon after a non-breaking space. Either part can be switched off before [format]. Without
 * settings the precision is 0 and no icon is shown.
 */
class PriceFormatter2(private val value: Number) {

    /** Whether the decimals of the currency's precision are shown. */
    var showFraction: Boolean = true

    /** Whether the currency icon follows the number. */
    var showCurrency: Boolean = true

    var decimals: Boolean
        get() = showFraction
        set(value) {
            showFraction = value
        }

    var showDecimals: Boolean
        get() = showFraction
        set(value) {
            showFraction = value
        }

    var showCents: Boolean
        get() = showFraction
        set(value) {
            showFraction = value
        }

    var withCurrency: Boolean
        get() = showCurrency
        set(value) {
            showCurrency = value
        }

    var withSymbol: Boolean
        get() = showCurrency
        set(value) {
            showCurrency = value
        }

    /** Whether a positive amount gets a leading plus sign. */
    var includeSign: Boolean = false

    /**
     * A sign written before the amount in place of its own, such as "+" or an en dash; the amount
     * is then shown without its minus. Null leaves the amount as it is.
     */
    var sign: String? = null

    /** With [PriceType.FROM] the amount is a lower bound and is shown as "from" it. */
    var type: PriceType = PriceType.NONE

    fun format(): String {
        val text = format(showCurrency)
        return if (type == PriceType.FROM) com.bumptech.glide.c_2.f().getString(R.string.limit_from, text) else text
    }

    /** The amount with the currency icon, whatever [showCurrency] says. */
    fun formatWithSymbol(): String = format(true)

    fun makeFormatted2(): String = format()

    private fun format(withIcon: Boolean): String {
        val currency = DeviceUtils.instance?.settingsOrDefault?.currency
        val precision = if (showFraction) currency?.pricePrecision ?: 0 else 0
        val pattern = if (precision > 0) "##0." + "0".repeat(precision) else "##0"
        val amount = value.toDouble()
        val explicitSign = sign
        val number = if (explicitSign != null) {
            explicitSign + DecimalFormat(pattern).format(Math.abs(amount))
        } else {
            (if (includeSign && amount > 0) "+" else "") + DecimalFormat(pattern).format(amount)
        }
        if (!withIcon) return number
        // A non-breaking space keeps the icon on the same line as the number.
        return number + "\u00a0" + (currency?.icon ?: "")
    }
}
