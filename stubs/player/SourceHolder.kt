// Stand-in for Media3's holder of one playlist item (package-private in the library): the timeline
// the item last reported.
package player

import androidx.media3.common.Timeline

class SourceHolder {
    @JvmField
    var timeline: Timeline = Timeline.EMPTY
}
