/*
 * On every animator frame, moves each marker in a straight line from its start to its end position
 * and turns it to its end rotation early in the run; drawing goes through owner.marker and is
 * skipped while that is null.
 */
package app.util4

import android.animation.ValueAnimator
import app.geo2.LatLngPoint
import app.sound.AnalyticsEvent
import app.util.common.CommonUtils
import kotlin.math.min

class MarkerAnimationListener(
    private val markers: List<MarkerAnimationState>,
    analyticsEvent: AnalyticsEvent,
    private val durationMs: Long,
    private val owner: AnimationLifecycleObserver
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        markers.forEach {
            val progress = animation.animatedFraction.toDouble()
            val startPosition = it.startPosition
            var rotationFrom = it.startRotation
            val endPosition = it.endPosition

            val latValue = startPosition.xCoord
            val startLatitude = latValue + (endPosition.xCoord - latValue) * progress


            val lonValue = startPosition.yCoord
            var longitudeDelta = endPosition.yCoord - lonValue
            // Take the shorter way across the antimeridian
            if (Math.abs(longitudeDelta) > 180.0) {
                // E.g. from 170 to -170 the delta of -340 becomes 20, so the marker crosses 180
                // instead of going the long way round.
                longitudeDelta -= 360 * Math.signum(longitudeDelta)
            }

            val newPosition = LatLngPoint(
                startLatitude,
                longitudeDelta * progress + lonValue
            )

            // Rotation finishes within 250 ms or the first tenth of the run, whichever is shorter:
            // 1000 ms gives 0.1, 5000 ms gives 0.05.
            val threshold = min(0.1f, 250f / durationMs)
            if (animation.animatedFraction <= threshold) {
                val val1 = animation.animatedFraction / threshold
                var val2 = it.endRotation
                when {
                    // Unwraps one angle so the turn spans under 180 degrees: from 10 to 350
                    // becomes 370 to 350.
                    val2 - rotationFrom > 180f -> rotationFrom += 360f
                    rotationFrom - val2 > 180f -> val2 += 360f
                }
                rotationFrom = CommonUtils.lerpValue(rotationFrom, val2, val1, val2)
            } else {
                rotationFrom = it.endRotation
            }
            owner.marker?.updateMarker(it.marker, newPosition, rotationFrom)

        }
    }
}
