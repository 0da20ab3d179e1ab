// Stand-in for the full-screen button state of the Media3 player controls, which the library keeps
// internal: [r1] is whether the player is full screen, and [o] switches it and tells the listener.
package n2

class q_2(private val onFullScreenChange: (Boolean) -> Unit) {

    @JvmField
    var r1: Boolean = false

    fun o(fullScreen: Boolean) {
        r1 = fullScreen
        onFullScreenChange(fullScreen)
    }
}
