package app.util4

import android.content.Context
import android.location.Location
import app.di3.DeviceUtils
import java.util.Locale
import kotlin.math.pow

/** The formatting helpers of FormatUtils.kt, for callers that name them as FormatUtils.x(...). */
object FormatUtils {

    @JvmStatic
    fun formatCoordinate(value: Double): String = value.formatCoordinate()

    @JvmStatic
    fun formatLocation(location: Location): String = location.formatLocation()

    @JvmStatic
    fun formatDistance(context: Context, meters: Int): String = context.formatDistance(meters)

    @JvmStatic
    fun formatDistanceWithPrecision(context: Context, meters: Int, precision: Int): String =
        context.formatDistanceWithPrecision(meters, precision)

    /** A distance in meters, as the spinners of distances show it. */
    @JvmStatic
    fun format(context: Context, meters: Int): String = context.formatDistance(meters)

    @JvmStatic
    fun formatDecimalDefault(value: Number, precision: Int): String = value.toDouble().formatDecimalDefault(precision)

    @JvmStatic
    fun formatDecimal(value: Number, precision: Int, locale: Locale): String = value.toDouble().formatDecimal(precision, locale)

    @JvmStatic
    fun formatNumber(value: Double): String = value.formatNumber()

    /** Whole numbers without decimals, others with [precision] decimals. */
    @JvmStatic
    fun formatNumber(value: Double, precision: Int): String =
        if (value == value.toLong().toDouble()) value.formatNumber() else value.formatDecimalDefault(precision)

    @JvmStatic
    fun parsePrice(price: String): Int = app.util4.parsePrice(price)

    /**
     * A price in minor currency units with the currency's precision and icon, e.g. 12345 at
     * precision 2 gives "123.45 ₽".
     */
    @JvmStatic
    fun formatAmount(context: Context, price: Int): String {
        val currency = DeviceUtils.pultSettings?.settingsOrDefault?.currency
        val precision = currency?.pricePrecision ?: 0
        val amount = if (precision > 0) {
            (price / 10.0.pow(precision)).formatDecimal(precision, Locale.getDefault())
        } else {
            price.toString()
        }
        val icon = currency?.icon
        return if (icon.isNullOrEmpty()) amount else "$amount\u00a0$icon"
    }
}
