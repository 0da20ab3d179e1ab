/*
 * Holds two nullable strings and one Long under keys "k", "ik" and "tk". It differs from
 * AesKeyPrefs only in the name passed to PlaybackController.
 */
package app.prefs

import android.content.Context
import app.camera.CommentBinding
import app.camera.CountViewHolder
import app.playback.PlaybackController

/**
 * Хранилка AES-ключа, его идентификатора и времени окончания действия
 */
class RecaptchaPrefs(context: Context) : PlaybackController(context, "recapvb2") {
    val key = CountViewHolder(this, "k")
    val keyId = CountViewHolder(this,"ik")
    val validToTimestamp = CommentBinding(this, "tk")

    /**
     * Each property reads and writes through the binding field above it, so both refer to the same
     * stored value.
     */
    var aesKey: String? by key
    var aesKeyId: String? by keyId
    var aesKeyValidToTimestamp: Long by validToTimestamp

}
