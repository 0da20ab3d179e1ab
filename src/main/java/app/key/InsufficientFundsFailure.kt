package app.key

/**
 * The balance does not cover the request; amount is the sum the server sent in
 * limit_error_data. Callers tell it apart by class, so the failure code stays UNKNOWN.
 */
class InsufficientFundsFailure(@JvmField val amount: Int) : ApiResult(code = FailureCode.UNKNOWN, message = null) {

    override fun equals(other: Any?): Boolean {
        return other is InsufficientFundsFailure && other.amount == amount
    }

    override fun hashCode(): Int = amount
}
