package response

/** Where the registration SMS stands: waiting to be sent, or sent. */
enum class SmsState {
    SMS_SEND_WAIT,
    SMS_SENT
}
