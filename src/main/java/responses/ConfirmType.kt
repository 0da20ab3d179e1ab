package responses

/**
 * How the server answered a request for a login code, in the order the login screen handles
 * them: a code was sent now, a code was sent earlier and the retry waits for the server's delay,
 * no code is needed so the login goes on, or the code is to be entered without a countdown.
 */
enum class ConfirmType {
    CODE_SENT,
    CODE_SENT_EARLIER,
    NOT_REQUIRED,
    ENTER_CODE
}
