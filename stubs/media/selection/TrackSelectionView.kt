// Stand-in for the state of Media3's track selection view (private in the library, its fields
// shrunk to single letters by the original build and read under those names): [g] the overrides
// per track group, [c] and [d] the "disabled" and "default" rows, [l] whether the renderer is
// disabled, [i] whether several groups may hold overrides, [h] whether adaptive selections are
// allowed, [f] the track groups shown. The rows' clicks are handled by MultiClickListener kind 3,
// which calls [a] to show the new state.
package media.selection

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks

class TrackSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    @JvmField
    val g: MutableMap<TrackGroup, TrackSelectionOverride> = HashMap()

    @JvmField
    val c = CheckedTextView(context)

    @JvmField
    val d = CheckedTextView(context)

    @JvmField
    var l = false

    @JvmField
    var i = false

    @JvmField
    var h = false

    @JvmField
    val f: MutableList<Tracks.Group> = ArrayList()

    init {
        orientation = VERTICAL
        addView(c)
        addView(d)
    }

    /** Checks the rows that match the current state: disabled, default, or the overridden tracks. */
    fun a() {
        c.isChecked = l
        d.isChecked = !l && g.isEmpty()
        for (index in 0 until childCount) {
            val row = getChildAt(index) as? CheckedTextView ?: continue
            val item = row.tag as? TrackItem ?: continue
            val override = g[item.groupInfo.mediaTrackGroup]
            row.isChecked = !l && override != null && override.trackIndices.contains(item.trackIndex)
        }
    }
}
