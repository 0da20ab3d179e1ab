// Stand-in for the state-update function that Media3's BackgroundThreadStateHandler applies on its
// background thread (a java.util.function.Function in the library).
package media.playback

fun interface PlaybackStateTransform {
    fun transform(state: Any?): Any?
}
