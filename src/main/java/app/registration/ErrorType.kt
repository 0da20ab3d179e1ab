package app.registration

/**
 * Why driver registration stopped. The name is passed to the error screen, which looks the
 * constant up by name.
 */
enum class ErrorType {
    Timeout,
    NetworkNotAvailable,
    UT_THROUGH_OPERATOR,
    REGION_IS_NOT_SUPPORTED
}
