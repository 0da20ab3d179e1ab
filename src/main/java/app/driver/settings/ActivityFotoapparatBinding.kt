package app.driver.settings

/**
 * Event telling that the driver's experience changed: the orders count and the priority it gives.
 */
internal data class ActivityFotoapparatBinding(
    val ordersCount: Int,
    val priority: Int
)
