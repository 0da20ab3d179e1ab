package app.prefs

import android.content.Context
import app.camera.CommentBinding
import app.camera.CountViewHolder
import app.playback.PlaybackController

/**
 * Хранилка AES-ключа, его идентификатора и времени окончания действия
 */
class AesKeyPrefs(context: Context) : PlaybackController(context, "ntwcavb") {
    /**
     * The key and its id are nullable strings, while the expiry time is a non-null Long.
     */
    val key = CountViewHolder(this, "k")
    val keyId = CountViewHolder(this,"ik")
    val validToTimestamp = CommentBinding(this, "tk")

    var aesKey: String? by key
    var aesKeyId: String? by keyId
    var aesKeyValidToTimestamp: Long by validToTimestamp

    // The same three values under the names the key agreement (C6.l_2 kind 20) stores them by.
    var sessionKey: String?
        get() = aesKey
        set(value) { aesKey = value }

    var sessionId: String?
        get() = aesKeyId
        set(value) { aesKeyId = value }

    var expiresAt: Long
        get() = aesKeyValidToTimestamp
        set(value) { aesKeyValidToTimestamp = value }

}
