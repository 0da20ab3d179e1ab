/*
 * Formats coordinates, distances and decimals as strings with a dot as the decimal separator.
 * Parses price text into an integer scaled by ten to the power of the configured price precision.
 */
package app.util4

import android.content.Context
import android.location.Location
import ru.seltetia.android.pult.R
import app.di3.DeviceUtils
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/** Format coordinate **/
fun Double.formatCoordinate(): String = (String.format(Locale.CANADA,"%.6f", if (isNaN()) 0.0 else this)).replace(",",".")
/**
 * Gives "lat,lng" with six decimals each; NaN coordinates print as 0.000000.
 */
fun Location.formatLocation():String = latitude.formatCoordinate()+","+longitude.formatCoordinate()

/** Format distance **/
fun Context.formatDistance(meters:Int): String {
    if (meters < 1000) {
        return getString(R.string.settings_distance_m, meters.toString())
    }
    // Formats one decimal, then removes a trailing .0: 1500 gives 1.5, and 2000 gives 2.0, shown
    // as 2.
    val kilometers = String.format(Locale.US, "%.01f",meters / 1000.0).replace(",",".").replace(".0","")
    return getString(R.string.settings_distance_km, kilometers)
}

fun Context.formatDistanceWithPrecision(meters:Int, precision:Int): String {
    if (meters < 1000) {
        return getString(R.string.settings_distance_m, meters.toString())
    }
    val kd = meters / 1000.0
    val ki = kd.toLong()
    // Whole kilometres print with no fraction: 3000 gives 3, while 3250 with precision 2 gives
    // 3.25.
    if(kd == ki.toDouble()) {
        return getString(R.string.settings_distance_km, String.format("%d", ki))
    }
    return getString(R.string.settings_distance_km,
        kd.formatDecimalDefault(precision)
    )
}

fun Double.formatDecimalDefault(precision:Int): String = formatDecimal(precision, Locale.getDefault())

fun Double.formatDecimal(precision:Int, locale:Locale): String =
    String.format(locale,"%.${precision}f", this).replace(",",".")

fun Double.formatNumber(): String {
    val int = this.toLong()
    return if (this == int.toDouble()) {
        String.format("%d", int)
    } else {
        String.format("%s", this)
    }
}

/** Parse number */
fun parsePrice(price:String): Int {
    // Precision 0 is used when the settings or the currency are absent.
    val precision = DeviceUtils.pultSettings?.settingsOrDefault?.currency?.pricePrecision ?: 0
    val pp = StringBuilder()
    var sep = false
    for (c in price) {
        val ns = (c == ',') || (c == '.')
        // Only the first comma or dot is kept, and only when precision is positive. With precision
        // 2, "12,50" becomes 12.50 and returns 1250. With precision 0 the separator is dropped, so
        // "12.50" also gives 1250.
        if ((c.isDigit()) || ((precision > 0) && !sep && (ns))) {
            // The decimal separator is normalized so the number can be parsed
            pp.append(if (ns) '.' else c)
        }
        if(ns) sep = true
    }
    // Text with no digits parses to 0.
    val number = pp.toString().toDoubleOrNull() ?: 0.0
    return if(precision>0) {
        val pow = 10.0.pow(precision.toDouble())
        (number*pow).roundToInt()
    } else {
        number.toInt()
    }
}
