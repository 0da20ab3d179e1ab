package app.key

/**
 * The amount is below the allowed minimum; amount is the minimum the server sent in
 * limit_error_data. Callers tell it apart by class, so the failure code stays UNKNOWN.
 */
class BelowMinimumFailure(@JvmField val amount: Int) : ApiResult(code = FailureCode.UNKNOWN, message = null) {

    override fun equals(other: Any?): Boolean {
        return other is BelowMinimumFailure && other.amount == amount
    }

    override fun hashCode(): Int = amount
}
