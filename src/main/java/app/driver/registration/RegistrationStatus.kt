package app.driver.registration

/** Where the driver's application to join the service stands. */
enum class RegistrationStatus {
    UNKNOWN,
    NOT_REGISTERED,
    NEED_DATA,
    WAITING_FOR_CHECK,
    ON_CHECK,
    NEED_FIXING,
    NEED_FULL_CHECK,
    PASSED,
    REJECTED,
    BANNED,
    NEW_APPLICATION,
}
