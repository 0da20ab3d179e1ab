package app.quanetro

/**
 * What a bank-card hold is asked for while a quanetro runs: the metered [time] in milliseconds,
 * the metered [distance] and the price [amount] at that moment.
 */
data class HoldInfo(val time: Long, val distance: Double, val amount: Int)
