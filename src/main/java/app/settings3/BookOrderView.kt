package app.settings3

/** A channel the "contact us" screen offers, each switched on by the settings. */
enum class BookOrderView {
    COMMON_QUESTIONS,
    CHAT_LOGIST,
    CHAT_OKK
}
