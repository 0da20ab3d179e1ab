package listeners

/**
 * The key store behind a controller that decodes and encrypts server traffic
 * (app.playback.PlaybackController.decodeResponse, encryptData): it holds the AES key and its id,
 * fetches a new pair when asked and is told when a response could not be decrypted.
 */
interface PlaybackListener {
    fun clearKeys()

    fun onAuthFailed()

    suspend fun fetchKey(type: String?): Boolean

    fun getKey(): String?

    fun getKeyId(): String?

    fun isEncryptionEnabled(): Boolean

    fun hasCredentials(): Boolean
}

/** Told by PlaybackController.setEntry when its set of entries stops or starts being empty. */
interface EntrySetListener {
    fun onFirstEntry()

    fun onLastEntry()
}

/** Makes the item that PlaybackController.getItem caches for a key on its first use. */
interface ItemFactory {
    fun createItem(key: Any?): Any?
}
