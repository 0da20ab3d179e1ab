package pult.alerts

import android.media.MediaPlayer

/** Starts the queued alert sound once the player has prepared it. */
class PreparedListener(private val player: AlertPlayer) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }
}
