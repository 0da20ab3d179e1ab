/*
 * Moves the map camera either to follow the car at a fixed zoom or to frame a set of route points,
 * depending on mode. animateZoom either moves the camera at once, when forced or after
 * skipNextAnimation, or starts a 0-to-1 ValueAnimator whose per-frame work is handed to
 * MultiAnimationListener together with the starting camera target. disableTemporarily switches to
 * DISABLED and posts a delayed message 0 on the main-thread handler carrying the saved
 * restoreMode; reset drops that message. A bounds update needs the map, the view size and the
 * points to be set first.
 */
package app.map

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import app.callbacks.MessageRouter
import utils.MiscUtils as CameraUpdates
import app.geo2.LatLngPoint
import app.maps.LatLngBoundsBuilder
import app.maps.NewLatLngBoundsWithSize
import app.maps.render.MapRenderer
import app.settings2.WorkStatusManager
import app.startup.AndroidUtils
import app.status.DriverStatus
import app.utils.AppUtils
import view.hierarchy.MultiAnimationListener
import kotlin.math.max
import kotlin.math.min

class ZoomController {
    val handler = Handler(Looper.getMainLooper(), MessageRouter(this, 3))
    var map: MapRenderer? = null
    var viewWidth = 0
    var viewHeight = 0
    var animator: ValueAnimator? = null
    var skipNextAnimation = false
    var center: LatLngPoint? = null
    var target: LatLngPoint? = null
    /**
     * Bounds padding in pixels, reduced in buildBoundsUpdate when it reaches half the usable view.
     */
    var padding = AndroidUtils.dpToPx(10.0f)
    var duration = DURATION_DEFAULT
    var enabled = true
    var mode = Route.CAR
    val points = ArrayList<LatLngPoint>()
    /** Heading of the car as last reported with its position. */
    var carAngle = 0L
    private var restoreMode = Route.CAR

    fun animateZoom(force: Boolean) {
        // Any running animation is cancelled first, even when the method then returns because zoom
        // is disabled.
        animator?.cancel()
        if (!enabled || mode == Route.DISABLED) return
        val modeCopy = mode
        AppUtils.log(TAG, "animateImpl $modeCopy $force")
        if (force || skipNextAnimation) {
            // Clearing the flag makes only one later call jump instead of animating.
            skipNextAnimation = false

            when (modeCopy) {
                Route.DISABLED -> {
                }
                Route.CAR -> {
                    val center = center ?: return
                    val update = CameraUpdates.newLatLngZoomUpdate(center, DEFAULT_ZOOM_LEVEL)
                    map?.moveCamera(update)
                }
                Route.PREVIEW -> {
                    // PREVIEW frames the route points plus the current center; when there is
                    // nothing to frame, the camera stays where it is.
                    val update = buildBoundsUpdate(center) ?: return
                    map?.moveCamera(update)
                }
            }
        } else {
            val newAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator = newAnimator
            // Durations below DURATION_MIN are raised to 400 ms.
            newAnimator.duration = max(DURATION_MIN, duration)

            val initialCenter = map?.getProjection()?.target

            newAnimator.addUpdateListener(MultiAnimationListener(1, this, initialCenter))
            animator?.start()
        }
    }

    fun updateMode(mode: Route) {
        AppUtils.log(TAG, "mode=$mode")
        this.mode = mode
    }

    /**
     * Ends a pause started by disableTemporarily at once: the delayed restore is dropped, a
     * DISABLED mode goes back to following the car, and the camera is moved without animation.
     */
    fun reset() {
        handler.removeMessages(0)
        if (mode == Route.DISABLED) updateMode(Route.CAR)
        animateZoom(true)
    }

    fun disableTemporarily() {
        val local = WorkStatusManager.instance.status
        // The listed driver statuses pause following for 10 s, and every other status pauses it
        // for 60 s.
        val time = if (local != DriverStatus.NOT_ARRIVED &&
            local != DriverStatus.ARRIVED &&
            local != DriverStatus.BY_ROUTE &&
            local != DriverStatus.AT_UNLOADING &&
            local != DriverStatus.CLIENT_NOTIFIED &&
            local != DriverStatus.CLIENT_IN_CAR
        ) {
            60_000
        } else {
            10_000
        }
        AppUtils.log(TAG, "disableTemporary")
        // The handler restores the previous mode after the delay
        if (mode != Route.DISABLED || !handler.hasMessages(0)) restoreMode = mode
        handler.removeMessages(0)
        handler.sendMessageDelayed(handler.obtainMessage(0, restoreMode), time.toLong())
        updateMode(Route.DISABLED)
    }

    fun buildBoundsUpdate(center: LatLngPoint?): b_2? {
        val points = points
        // With no points, or an unmeasured view, no update is built.
        if (points.isEmpty() || viewWidth == 0 || viewHeight == 0) return null

        val pointsCopy = ArrayList<LatLngPoint>()
        pointsCopy.addAll(points)

        if (center != null) pointsCopy.add(center.copy())
        // A single point cannot form bounds, so it is shown at DEFAULT_ZOOM_LEVEL instead.
        if (pointsCopy.size == 1) return CameraUpdates.newLatLngZoomUpdate(pointsCopy[0], DEFAULT_ZOOM_LEVEL)

        // The usable size is the view minus the camera position's insets, or the full view when
        // the map is absent. Example: a 1080x1920 view with 100 px insets on each side gives width
        // 880, height 1720 and margin 440.
        val height = viewHeight - (map?.getCameraPosition()?.run { top + bottom } ?: 0)
        val width = viewWidth - (map?.getCameraPosition()?.run { left + right } ?: 0)
        val margin = min(height, width) / 2

        val builder = LatLngBoundsBuilder()
        // The edges start from sentinels (south +infinity, north -infinity, longitudes NaN) before
        // includeAll adds the points.
        builder.south = Double.POSITIVE_INFINITY
        builder.north = Double.NEGATIVE_INFINITY
        builder.west = Double.NaN
        builder.east = Double.NaN
        builder.includeAll(pointsCopy)

        // Padding at or above the margin becomes 95% of it; with margin 440 and padding 500, the
        // result is 418 px.
        val newPadding = if (padding >= margin) {
            (margin * 0.95).toInt()
        } else {
            padding
        }
        return NewLatLngBoundsWithSize(builder.build(), viewWidth, viewHeight, newPadding)
    }

    companion object {
        const val DEFAULT_ZOOM_LEVEL = 17.0f
        const val DURATION_DEFAULT = 5_000L
        const val DURATION_MIN = 400L
        const val TAG = "ZoomHelper"
    }
}
