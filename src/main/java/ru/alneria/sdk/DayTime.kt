package ru.alneria.sdk

/**
 * Время дня: часы и минуты.
 * @property hours
 * Часы.
 * @property minutes
 * Минуты
 */
data class DayTime(
    val hours: Byte,
    val minutes: Byte,
) {
    /**
     * An empty companion allows extension functions to be declared on the type itself.
     */
    companion object
}
