package app.key

/** The request could not reach the server because there is no network. */
class NoNetworkFailure : ApiResult(code = FailureCode.NETWORK, message = null) {

    override fun equals(other: Any?): Boolean = other is NoNetworkFailure

    override fun hashCode(): Int = FailureCode.NETWORK.hashCode()
}
