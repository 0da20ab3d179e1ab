// Stand-in for the player library's internal audio renderer state (Media3 keeps it internal):
// whether the renderer should report a stalled output. Own code, written from its caller
// app.ui.callbacks.ActionRunnable kind 8.
package app.audiosink

class AudioRendererState {

    /** Set when the output has waited too long, so the renderer reports it on its next pass. */
    @JvmField
    var shouldReport: Boolean = false
}
