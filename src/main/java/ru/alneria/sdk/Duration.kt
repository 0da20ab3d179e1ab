package ru.alneria.sdk

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.MINUTES
import java.util.concurrent.TimeUnit.SECONDS
import kotlin.math.absoluteValue
import kotlin.math.roundToLong

/**
 * Продолжительность времени.
 * Для использования, нужно проинициализировать один из параметров:
 * - Количество дней.
 * - Количество часов.
 * - Количество минут.
 * - Количество секунд.
 * - Количество милисекунд.
 * Конвертация в другие единицы измерения может быть не точной.
 */
data class Duration internal constructor(internal val value: Long) : Comparable<Duration> {
    /**
     * Количество дней.
     */
    val inDays: Long
        get() = TimeUnit.MILLISECONDS.toDays(this.value)

    /**
     * Количество часов.
     */
    val inHours: Long
        get() = TimeUnit.MILLISECONDS.toHours(this.value)

    /**
     * Количество милисекунд.
     */
    val inMilliseconds: Long
        get() = this.value

    /**
     * Количество минут.
     */
    val inMinutes: Long
        get() = TimeUnit.MILLISECONDS.toMinutes(this.value)

    /**
     * Количество секунд.
     */
    val inSeconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(this.value)

    /**
     * Деление на число.
     */
    operator fun div(scale: Double): Duration = Duration((value / scale).roundToLong())

    /**
     * Деление на число.
     */
    operator fun div(scale: Int): Duration = Duration(value / scale)

    /**
     * Вычитание из этой продолжительности другой продолжительности.
     */
    operator fun minus(other: Duration): Duration = Duration(this.value - other.value)

    /**
     * Прибавление к этой продолжительности другой продолжительности.
     */
    operator fun plus(other: Duration): Duration = Duration(this.value + other.value)

    /**
     * Умножение на число.
     */
    operator fun times(scale: Double): Duration = Duration((this.value * scale).roundToLong())

    /**
     * Умножение на число.
     */
    operator fun times(scale: Int): Duration = Duration(this.value * scale)

    /**
     * Текст, содержащий время отображенное как "часы:минуты:секунды.милисекунды".
     */
    override fun toString(): String {
        // The parts are computed from the magnitude and a minus sign is prefixed afterwards. For
        // example, 3723004 ms gives "01:02:03.004" and -90000 ms gives "-00:01:30".
        val v = value.absoluteValue
        val h = TimeUnit.MILLISECONDS.toHours(v)
        // Hours do not wrap at 24, so 90000000 ms prints as "25:00:00".
        val m = TimeUnit.MILLISECONDS.toMinutes(v - HOURS.toMillis(h))
        val s = TimeUnit.MILLISECONDS.toSeconds(v - HOURS.toMillis(h) - MINUTES.toMillis(m))
        val ms = TimeUnit.MILLISECONDS.toMillis(v - HOURS.toMillis(h) - MINUTES.toMillis(m) - SECONDS.toMillis(s))
        return StringBuilder().apply {
            append("%02d:%02d:%02d".format(h, m, s))
            // Milliseconds are shown only when they are nonzero, so 3723000 ms gives "01:02:03".
            if (ms != 0L) append(".%03d".format(ms))
            if (value < 0) insert(0, "-")
        }.toString()
    }

    /**
     * Отрицательное значение продолжительности.
     */
    operator fun unaryMinus(): Duration = Duration(-value)

    /**
     * Ordering, like data-class equality, depends on the millisecond value alone.
     */
    override fun compareTo(other: Duration): Int = this.value.compareTo(other.value)

    /**
     * The factories convert through TimeUnit, which clamps to Long.MIN_VALUE or Long.MAX_VALUE
     * instead of overflowing. The inX getters truncate toward zero, so -90000 ms has inMinutes of
     * -1. Dividing by the Int 0 throws ArithmeticException.
     */
    companion object {
        /**
        * Продолжительность равна 0.
        */
        @JvmField
        val ZERO = Duration(0L)

        /**
        * Продолжительность в количестве дней.
        */
        @JvmStatic
        fun ofDays(days: Long): Duration = Duration(TimeUnit.DAYS.toMillis(days))

        /**
        * Продолжительность в количестве часов.
        */
        @JvmStatic
        fun ofHours(hours: Long): Duration = Duration(TimeUnit.HOURS.toMillis(hours))

        /**
        * Продолжительность в количестве милисекунд.
        */
        @JvmStatic
        fun ofMilliseconds(milliseconds: Long): Duration = Duration(milliseconds)

        /**
        * Продолжительность в количестве минут.
        */
        @JvmStatic
        fun ofMinutes(minutes: Long): Duration = Duration(TimeUnit.MINUTES.toMillis(minutes))

        /**
        * Продолжительность в количестве секунд.
        */
        @JvmStatic
        fun ofSeconds(seconds: Long): Duration = Duration(TimeUnit.SECONDS.toMillis(seconds))
    }
}
