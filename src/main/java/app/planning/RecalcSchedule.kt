/*
 * Holds recalculation counts and limits with the next, previous and expiry times, all as
 * read-only, non-null values.
 */
package app.planning

import java.util.Calendar

class RecalcSchedule(
    val intervalDays: Int,
    val dailyLimit: Int,
    val usedCount: Int,
    val remainingCount: Int,
    val maxCount: Int,
    val carryOver: Int,
    val nextRecalc: Calendar,
    val prevRecalc: Calendar,
    val expired: Calendar
)
