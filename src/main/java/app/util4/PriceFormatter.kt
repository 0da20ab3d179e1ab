/*
 * Formats an integer price held in minor units with the currency precision from the current
 * settings, reusing one DecimalFormat per precision, and appends the currency icon after a space.
 */
package app.util4

import android.content.Context
import app.coroutine.PultSettings
import app.form.AppHelpers
import java.text.DecimalFormat
import kotlin.math.pow

public class PriceFormatter constructor(
    context: Context,
    val pultSettings: PultSettings,
) {

    private val formatCache: HashMap<String, DecimalFormat> = HashMap<String, DecimalFormat>()


    fun formatPrice(price: Int): String? {
        val s = pultSettings.getSettings()
        val currency = s.currency
        if (currency != null) {
            val pricePrecision = currency.pricePrecision
            val key = pricePrecision.toString() + ""
            var format = formatCache[key]
            if (null == format) {
                val precisionString = if (pricePrecision > 0) {
                    "." + "0".repeat(pricePrecision)
                } else {
                    ""
                }
                format = DecimalFormat("##0$precisionString")
                formatCache[key] = format
            }

            val formattedPrice: String = if (pricePrecision > 0) {
                // Precision 2 turns 12345 into 123.45, formatted with the pattern "##0.00"; the
                // separators follow the default locale.
                format.format(price / 10.0.pow(pricePrecision.toDouble()))
            } else {
                format.format(price)
            }

            return AppHelpers.joinThree(formattedPrice, " ", currency.icon)
        } else {
            // Without a currency, the raw integer is returned unscaled and without an icon.
            return price.toString()
        }
    }
}
