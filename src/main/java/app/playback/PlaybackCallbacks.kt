package app.playback

import app.listener.RowLongClickListener

/** Told when the listener of the playback's rows changes. */
interface PlaybackCallbacks {
    fun onPlaybackChanged(listener: RowLongClickListener)
}
