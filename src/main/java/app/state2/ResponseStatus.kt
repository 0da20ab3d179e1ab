package app.state2

/**
 * Outcome of a server response: [OK] when the server accepted the request, [ERROR] otherwise.
 */
enum class ResponseStatus {
    OK,
    ERROR
}
