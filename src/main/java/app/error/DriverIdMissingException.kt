/*
 * Signals a missing driver id as a NETWORK-coded typed exception.
 */
package app.error

class DriverIdMissingException : TypedException(ErrorCode.NETWORK, null) {
    val errorMessage: String = "driver_id is Empty"
}
