/*
 * Carries one payment plan's settings as read-only properties, with no logic of its own.
 */
package app.planning

import app.motivation.MotivationProgress
import java.util.Calendar

/**
 * planTimeStatuses has no val, so it is only a constructor parameter and is not stored; the dates,
 * texts, schedule and limits may be null.
 */
class PaymentPlan(
    val id: String,
    val name: String,
    val payoutType: CommissionType,
    val planType: MotivationUnit,
    val planWorkMode: MotivationPeriod,
    planTimeStatuses: Set<*>,
    val planData: ArrayList<*>,
    val startDate: Calendar?,
    val endDate: Calendar?,
    val description: String?,
    val comment: String?,
    val weekDays: Set<*>,
    val amount: Double,
    val enabled: Boolean,
    val schedule: MotivationProgress?,
    val minLimit: Int?,
    val maxLimit: Int?,
    val hasDiscount: Boolean,
    val canCancel: Boolean,
    val isRecurring: Boolean,
    val isFree: Boolean,
    val isDefault: Boolean
)
