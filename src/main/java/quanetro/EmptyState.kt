package quanetro

/**
 * The price [QuanetroHelper.calculatePrice] gives: [price], never negative, and whether the stored
 * total scaled by the multiplier was the larger candidate ([basePriceUsed]) rather than the
 * recomputed parts plus waiting.
 */
data class EmptyState(val price: Int, val basePriceUsed: Boolean)
