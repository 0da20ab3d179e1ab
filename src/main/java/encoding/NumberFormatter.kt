package encoding

import java.util.Locale
import kotlin.math.pow

object NumberFormatter {

    /**
     * Format a double with specified number of decimal places
     * @param value The number to format
     * @param decimals Number of decimal places
     * @return Formatted string (e.g., "3.14" for formatDecimal(3.14159, 2))
     */
    fun formatDecimal(value: Double, decimals: Int): String {
        if (value.isNaN()) {
            return "0.0"
        }

        // Отсекаем лишние знаки (без округления)
        val multiplier = 10.0.pow(decimals)
        // Truncates toward zero: 3.149 with 2 decimals gives 314 / 100 = 3.14.
        val roundedValue = (value * multiplier).toLong() / multiplier

        // Проверяем, является ли значение целым
        return if (roundedValue == roundedValue.toLong().toDouble()) {
            // Целое число - выводим без десятичной части
            String.format("%d", roundedValue.toLong())
        } else {
            // Дробное число - выводим с нужным количеством знаков
            String.format(Locale.getDefault(), "%.${decimals}f", value)
        }
    }

    /**
     * Format a Float with [decimalPlaces] decimals, or with one decimal when bit 2 of [flags] is set
     */
    fun formatFloat(decimalPlaces: Int, value: Float, flags: Int): String {
        // The flag value 2 forces one decimal whatever decimalPlaces says.
        val decimals = if ((flags and 2) != 0) 1 else decimalPlaces
        return formatDecimal(value.toDouble(), decimals)
    }
}
