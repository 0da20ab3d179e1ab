package app.state2

/**
 * Outcome of one server call: [SuccessResponse] with the data the server sent, or [ErrorState]
 * with what went wrong. Parsers take any of them and decide for themselves.
 */
abstract class ApiResponse {

    companion object {
        /** Hands [response] to [parser] and returns what the parser makes of it. */
        @JvmStatic
        fun <T> toResult(response: ApiResponse, parser: (ApiResponse) -> T): T = parser(response)
    }
}
