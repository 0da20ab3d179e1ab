package crypto

/** How a request body is protected on the way to the server. */
enum class EncryptionMode {
    NO,
    AES,
    TURNOVERS
}
