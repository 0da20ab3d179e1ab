package stats

import java.util.Calendar

/**
 * One day of the driver's order statistics: the orders of up to two order types ([firstType],
 * [secondType]), with their counts and amounts in minor currency units.
 */
class ShiftStats(
    val date: Calendar,
    val firstType: Int,
    val firstCount: Int,
    val firstAmount: Int,
    val secondType: Int,
    val secondCount: Int,
    val secondAmount: Int,
) {
    /** Both amounts together; a second amount of zero or less adds nothing. */
    val totalAmount: Int
        get() = firstAmount + if (secondAmount > 0) secondAmount else 0
}
