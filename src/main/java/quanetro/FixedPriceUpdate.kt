package quanetro

import app.quanetro.QuanetroEvent

/**
 * The taximeter of a fixed-price order moved off the fixed price: [difference] is the time off the
 * planned trip in seconds (below zero a penalty, otherwise a compensation) and [amount] the money
 * that it changes the price by.
 */
class FixedPriceUpdate(
    @JvmField val difference: Long,
    @JvmField val amount: Double
) : QuanetroEvent()
