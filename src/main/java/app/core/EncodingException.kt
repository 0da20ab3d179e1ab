package app.core

/** The text cannot be encoded in the chosen mode, such as a character outside the QR alphanumeric set. */
class EncodingException(message: String? = null) : Exception(message)
