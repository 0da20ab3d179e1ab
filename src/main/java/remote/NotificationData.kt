package remote

import android.net.Uri

/** A push meant to be shown: its title, text and image, with any data sent along. */
class NotificationData(
    @JvmField val title: String?,
    @JvmField val body: String?,
    @JvmField val imageUri: Uri?,
    @JvmField val data: Map<String, String>,
) : PushMessage() {
    override fun toString(): String = "NotificationData(title=$title, body=$body, data=$data)"
}
