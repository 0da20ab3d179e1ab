package app.card

/** Whether a payment or ticket request went through. */
enum class ResultCode {
    SUCCESS,
    ERROR
}
