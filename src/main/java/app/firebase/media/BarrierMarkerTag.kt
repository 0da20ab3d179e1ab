/*
 * Data class that ties a Barrier to whether it is focused; equality compares both.
 */
package app.firebase.media

import android.support.v4.media.session.b_2
import app.barriers.Barrier

data class BarrierMarkerTag(
	val barrier: Barrier,
	val isFocused: Boolean,
) : b_2()
