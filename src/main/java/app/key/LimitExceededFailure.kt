package app.key

/**
 * The request would pass the driver's limit; amount is the limit the server sent in
 * limit_error_data. Callers tell it apart by class, so the failure code stays UNKNOWN.
 */
class LimitExceededFailure(@JvmField val amount: Int) : ApiResult(code = FailureCode.UNKNOWN, message = null) {

    override fun equals(other: Any?): Boolean {
        return other is LimitExceededFailure && other.amount == amount
    }

    override fun hashCode(): Int = amount
}
