package app.key

/**
 * The amount is above the allowed maximum; amount is the maximum the server sent in
 * limit_error_data. Callers tell it apart by class, so the failure code stays UNKNOWN.
 */
class AboveMaximumFailure(@JvmField val amount: Int) : ApiResult(code = FailureCode.UNKNOWN, message = null) {

    override fun equals(other: Any?): Boolean {
        return other is AboveMaximumFailure && other.amount == amount
    }

    override fun hashCode(): Int = amount
}
