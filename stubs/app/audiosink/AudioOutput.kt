// Stand-in for the player library's internal audio output bookkeeping (Media3 keeps it
// internal): how long written audio has waited to play, and the listener whose owner is told
// to report once that wait grows too long. Own code, written from its caller
// app.ui.callbacks.ActionRunnable kind 8.
package app.audiosink

class AudioOutput(@JvmField val listener: Listener) {

    /** Milliseconds of audio written but not played yet. */
    @JvmField
    var pendingDurationMs: Long = 0L

    /** Hands the output's events to [owner] (an [AudioRendererState]). */
    class Listener(@JvmField val owner: Any?)
}
