package common

/** Where the driver can reach support: the dispatcher (logist) chat, the quality control chat, or the feedback form. */
enum class SupportChannel {
    LOGIST,
    OKK,
    FEEDBACK
}
