// Stand-in for Media3's playback info update (internal in the library, its fields shrunk to single
// letters by the original build, and read under those names): [b] how many operations it
// acknowledges, [d] whether it carries a position discontinuity, [e] that discontinuity's reason,
// [f] the new playback info.
package player

class PlaybackInfoUpdate(@JvmField var f: PlaybackInfo) {
    @JvmField
    var b = 0

    @JvmField
    var d = false

    @JvmField
    var e = 0
}
