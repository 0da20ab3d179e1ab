// Stand-in for the tag Media3's track selection view puts on each track row (private in the
// library): the group the track belongs to and the track's index in it.
package media.selection

import androidx.media3.common.Tracks

class TrackItem(@JvmField val groupInfo: Tracks.Group, @JvmField val trackIndex: Int)
