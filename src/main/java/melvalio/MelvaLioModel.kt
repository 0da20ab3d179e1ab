package melvalio

import app.picker.ItemComparator
import schedule2.ScheduleUtils
import time.TimeOfDay
import java.util.Calendar

/**
 * Schedule limits (daysBits, time and date bounds, timeMinutes) are nullable, so a shift may
 * carry any subset of them.
 */
data class MelvaLioModel (
        val id: Int,
        val name: String,
        @JvmField val type: ConditionType,
        @JvmField val cost: Int,
        @JvmField val companyPercent: Double,
        @JvmField val franchPercent: Double,
        @JvmField val buyType: BuyType,
        @JvmField val minDriverRating: Float,
        @JvmField val ratingLevelPro: Boolean,
        @JvmField val minRatingAp: Int,
        @JvmField val dFix: Int,
        @JvmField val frFix: Int,
        @JvmField val allowedTypesAuto: Set<Int>,
        @JvmField val daysBits: Long?,
        @JvmField val timeFrom: TimeOfDay?,
        @JvmField val timeTo: TimeOfDay?,
        @JvmField val dateFrom: Calendar?,
        @JvmField val dateTo: Calendar?,
        @JvmField val timeMinutes: Int?,
        val opts: Long
    ) {

    companion object {
        /**
         * Shifts whose schedule is active now come first, so a list can put one header before
         * the first inactive shift; within each part shifts go ascending by cost.
         */
        fun compare(a: MelvaLioModel, b: MelvaLioModel): Int {
            val byActive = compareValues(!ScheduleUtils.isScheduleActive(a), !ScheduleUtils.isScheduleActive(b))
            return if (byActive != 0) byActive else ItemComparator(12).compare(a, b)
        }
    }
}
