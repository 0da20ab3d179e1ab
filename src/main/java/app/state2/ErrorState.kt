/*
 * Wraps a failure as an ApiResponse. Its text shows the failure's message.
 */
package app.state2

class ErrorState(val what: Throwable) : ApiResponse() {
    override fun toString(): String = "Error ${what.message}"
}
