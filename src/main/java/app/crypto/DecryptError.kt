package app.crypto

/** An answer from the server that could not be decrypted with the keys held. */
class DecryptError : Exception("The response could not be decrypted")
