package app.database

/**
 * The driver's current motivation state: the level reached, the progress towards the next one and
 * the current detailing values, which are shown against the limits of the schedule.
 */
class DetailingData(
    val level: Any?,
    val progress: Int,
    val intervalDays: Int,
    val dailyLimit: Int,
    val usedCount: Int,
    val remainingCount: Int,
    val maxCount: Int
)
