package limits

/**
 * The bounds one config entry may take: [low] and [high] may be unset (null), and a [weight] of 0
 * counts as unset too.
 */
data class Limits(val low: Int?, val high: Int?, val weight: Int)
