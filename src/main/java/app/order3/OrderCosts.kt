package app.order3

/** The money parts of one order as the server counts them: fare, bonus, parking and paid waiting. */
data class OrderCosts(
    val orderId: Long,
    val cost: Int,
    val bonus: Int,
    val parkingSum: Int,
    val waitingCost: Int
)
