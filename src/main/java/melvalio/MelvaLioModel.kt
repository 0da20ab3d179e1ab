package melvalio

import time.TimeOfDay
import java.util.Calendar

/**
 * Schedule limits (days_bits, time and date bounds, time_minutes) are nullable, so a shift may
 * carry any subset of them.
 */
data class MelvaLioModel (
        val id: Int,
        val name: String,
        val type: MelvaLioKind,
        val cost: Int,
        val company_percent: Double,
        val franch_percent: Double,
        val buy_type: BuyType,
        val min_driver_rating: Float,
        val rating_level_pro: Boolean,
        val min_rating_ap: Int,
        val d_fix: Int,
        val fr_fix: Int,
        val allowed_types_auto: Set<Any?>,
        val days_bits: Long?,
        val time_from: TimeOfDay?,
        val time_to: TimeOfDay?,
        val date_from: Calendar?,
        val date_to: Calendar?,
        val time_minutes: Int?,
        val opts: Long
    )
