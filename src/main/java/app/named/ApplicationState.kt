package app.named

/** Where the driver's registration application (or a car's application) stands. */
enum class ApplicationState {
    UNKNOWN,
    EMPTY_APPLICATION,
    NEW_APPLICATION,
    WAITING_FOR_CHECK,
    NEED_FIXING,
    CORRECTIONS_NEEDED,
    PASSED,
    REJECTED,
    BANNED
}
