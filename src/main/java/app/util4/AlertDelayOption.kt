package app.util4

/** A choice of how long to stop showing the ILS orders dialog. */
sealed class AlertDelayOption

/** Stop showing it for the longest period offered, two days. */
object AlertDelayDefault : AlertDelayOption()

/** Stop showing it for [minutes]. */
class AlertDelayMinutes(val minutes: Int) : AlertDelayOption()
