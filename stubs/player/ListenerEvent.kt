// Stand-in for the player's listener event (a lambda in Media3): kind 4 tells a player listener
// the new video size.
package player

import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.ListenerSet

class ListenerEvent(private val value: Any?, private val kind: Int) : ListenerSet.Event<Player.Listener> {
    override fun invoke(listener: Player.Listener) {
        when (kind) {
            4 -> listener.onVideoSizeChanged(value as VideoSize)
        }
    }
}
