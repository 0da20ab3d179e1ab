// Stand-in for the play/pause control of a library's player UI (internal to the library):
// SwitchRunnable kind 22 asks it to update its state.
package app.media

interface PlaybackToggle {
    fun update(animate: Boolean)
}
