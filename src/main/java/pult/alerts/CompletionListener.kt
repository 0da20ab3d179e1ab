package pult.alerts

import android.media.MediaPlayer

/**
 * Moves on to the next queued alert sound when one finishes; with the queue empty, playNext
 * releases the player.
 */
class CompletionListener(private val player: AlertPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        player.isPlaying = false
        AlertPlayer.playNext(player)
    }
}
