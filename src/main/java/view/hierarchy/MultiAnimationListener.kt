/*
 * Routes one animator's frame updates to one of three behaviours chosen by kind, casting first and
 * second to what that behaviour needs. Kind 0 rebinds a view through a ViewBinder, kind 1 moves a
 * map camera for a ZoomController, and any other kind copies the animated float into app bar
 * elevations. Arguments of the wrong type fail with ClassCastException on the first frame.
 */
package view.hierarchy

import android.animation.ValueAnimator
import android.view.View
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.shape.MaterialShapeDrawable
import app.geo2.LatLngPoint
import app.map.ZoomController
import utils.MiscUtils as CameraUpdates

class MultiAnimationListener(private val kind: Int,
                             private val first: Any?,
                             private val second: Any?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // Runs the binder on the same view on every frame.
            0 -> (first as ViewBinder<View>).bind(second as View)
            1 -> {
                val controller = first as ZoomController
                // second may be null, in which case mode 1 skips the frame.
                val from = second as LatLngPoint?
                val fraction = animation.animatedFraction.toDouble()
                // Branches on the mode's ordinal: 0 does nothing, and ordinals above 2 throw
                // NoWhenBranchMatchedException.
                when (controller.mode.ordinal) {
                    0 -> Unit
                    // Linear interpolation from the given point to the car position (center) at
                    // zoom 17.
                    // Example: latitude 10 to 20 at fraction 0.5 gives 15.
                    1 -> if (from != null) {
                        val target = controller.center
                        // With no center, the point is null and the camera is not moved.
                        val point = if (target != null) {
                            LatLngPoint(
                                (target.latitude - from.latitude) * fraction + from.latitude,
                                (target.longitude - from.longitude) * fraction + from.longitude
                            )
                        } else null
                        if (point != null) {
                            controller.map?.moveCamera(CameraUpdates.newLatLngZoomUpdate(point, 17.0f))
                        }
                    }
                    // Same interpolation, but it starts from the previous car position (target) and
                    // leaves the camera update to the controller.
                    2 -> {
                        val start = controller.target
                        val target = controller.center
                        val point = if (start != null && target != null) {
                            LatLngPoint(
                                (target.latitude - start.latitude) * fraction + start.latitude,
                                (target.longitude - start.longitude) * fraction + start.longitude
                            )
                        } else null
                        // A missing endpoint sends null to buildBoundsUpdate, and the camera moves
                        // only when it returns an update.
                        val update = controller.buildBoundsUpdate(point)
                        if (update != null) {
                            controller.map?.moveCamera(update)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                val layout = first as AppBarLayout
                val background = second as MaterialShapeDrawable
                // Requires a float-valued animator; the same value is written to the background
                // and, when it is the same drawable type, to the status bar foreground.
                val floatValue = animation.animatedValue as Float
                background.elevation = floatValue
                val foreground = layout.statusBarForeground
                // The status bar foreground receives the value only when it has the same type as
                // the background.
                if (foreground is MaterialShapeDrawable) {
                    foreground.elevation = floatValue
                }
            }
        }
    }
}
