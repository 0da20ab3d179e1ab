/*
 * Keeps one Long, the avatar update time, delegated to a CommentBinding under key "k".
 */
package app.prefs

import android.content.Context
import app.camera.CommentBinding
import app.playback.PlaybackController

class AvatarPrefs(context: Context) : PlaybackController(context, "ntwrpbv1") {
    private val key = CommentBinding(this, "k")

    /**
     * Время обновления аватарки
     */
    var avatarUpdateTimestamp: Long by key

}
