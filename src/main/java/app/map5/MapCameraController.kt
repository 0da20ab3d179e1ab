/*
 * Implements the app camera interface on an SDK Map and relays SDK camera events to three optional
 * listeners through CameraEventHandler kinds 0 and 1. It also turns app camera updates into SDK
 * positions. moveCamera records each update before applying it, so a registered PaddingsUpdater
 * can replay bounds updates when paddings change. For bounds updates, computeTargetPosition adds
 * the update's padding to the controller's current paddings.
 */
package app.map5

import android.support.v4.media.session.b_2
import app.listeners.CameraAnimateListener
import app.mapapi.MapCamera as CameraController
import app.listeners.CameraMoveListener
import app.listeners.CameraStateListener
import app.map4.DgisPaddingsController
import app.maps.MapCameraPosition
import app.maps.MapCameraUpdateInfo
import app.maps.CameraUpdateType
import app.maps.EmptySessionCallback
import app.maps.NewLatLng
import app.maps.NewLatLngBounds
import app.maps.NewLatLngBoundsWithSize
import app.maps.NewLatLngZoom
import app.maps.Paddings
import app.maputil.MapConverters
import ru.alneria.sdk.geometry.ComplexGeometry
import ru.alneria.sdk.geometry.PointGeometry
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.calcPosition

class MapCameraController(
    val map: Map,
    val paddingsManager: DgisPaddingsController,
) : CameraController {
    /**
     * Keeps the connections returned by connect; nothing in this class removes them.
     */
    val subscriptions: ArrayList<Any> = ArrayList()
    /**
     * Last update given to moveCamera, read by PaddingsUpdater kind 0.
     */
    var lastCameraUpdate: MapCameraUpdateInfo? = null
    var moveListener: CameraMoveListener? = null
    var positionListener: CameraAnimateListener? = null
    var idleListener: CameraStateListener? = null

    init {
        subscriptions.add(map.camera.positionChannel.connect(CameraEventHandler(this, 0)))
        subscriptions.add(map.camera.stateChannel.connect(CameraEventHandler(this, 1)))
        // Register for paddings changes once.
        val paddingsUpdater = PaddingsUpdater(this, 0)
        // Locking on the list makes the contains check and the add one step for any code that also
        // synchronizes on it.
        val listeners = paddingsManager.paddingsListener as MutableList<Any>
        synchronized(listeners) {
            if (!listeners.contains(paddingsUpdater)) {
                listeners.add(paddingsUpdater)
            }
        }
    }

    override fun getCameraPosition(): MapCameraPosition {
        val cameraPosition = map.camera.position
        return MapCameraPosition(
            MapConverters.toLatLng(cameraPosition.point),
            cameraPosition.zoom.value,
            cameraPosition.tilt.value,
            cameraPosition.bearing.value
        )
    }

    /** Computes the camera position that the given camera update leads to. */
    fun computeTargetPosition(position: CameraPosition, update: b_2): CameraPosition {
        // PRIMARY and SECONDARY step zoom by one level, so zoom 12 becomes 13 or 11. NewLatLng
        // keeps the zoom and only moves the point. Any other update type throws
        // NoWhenBranchMatchedException.
        return when (update) {
            EmptySessionCallback.PRIMARY -> {
                MapConverters.computePosition(position, null, position.zoom.value + 1f)
            }
            EmptySessionCallback.SECONDARY -> {
                MapConverters.computePosition(position, null, position.zoom.value - 1f)
            }
            is NewLatLng -> {
                MapConverters.computePosition(position, update.latLng)
            }
            is NewLatLngZoom -> {
                MapConverters.computePosition(position, update.latLng, update.zoom)
            }
            is NewLatLngBounds -> {
                // The update's padding is added to every side, so a left of 16 plus a pad of 32
                // gives 48.
                val padding = paddingsManager.padding2
                val pad = update.padding
                val paddings = Paddings(
                    padding.left + pad,
                    padding.top + pad,
                    padding.right + pad,
                    padding.bottom + pad
                )
                val camera = map.camera
                val bounds = update.latLngBounds
                val targetPos = MapConverters.toGeoPoint(bounds.getTargetPosition())
                val targetPoint = PointGeometry(targetPos)
                val currentPos = MapConverters.toGeoPoint(bounds.getCurrentPosition())
                val currentPoint = PointGeometry(currentPos)
                // The two points from getTargetPosition and getCurrentPosition form one geometry,
                // which calcPosition receives with the padded insets and the current tilt and
                // bearing.
                val geometries = listOf(targetPoint, currentPoint)
                val geometry = ComplexGeometry(geometries)

                val tilt = position.tilt
                val bearing = position.bearing
                val padding2 = MapConverters.toPadding(paddings)

                calcPosition(camera, geometry, null, padding2, tilt, bearing)
            }
            is NewLatLngBoundsWithSize -> {
                // Handled exactly like the NewLatLngBounds branch.
                val padding = paddingsManager.padding2
                val pad = update.padding
                val paddings = Paddings(
                    padding.left + pad,
                    padding.top + pad,
                    padding.right + pad,
                    padding.bottom + pad
                )
                val camera = map.camera
                val bounds = update.latLngBounds
                val targetPos = MapConverters.toGeoPoint(bounds.getTargetPosition())
                val targetPoint = PointGeometry(targetPos)
                val currentPos = MapConverters.toGeoPoint(bounds.getCurrentPosition())
                val currentPoint = PointGeometry(currentPos)
                val geometries = listOf(targetPoint, currentPoint)
                val geometry = ComplexGeometry(geometries)

                val tilt = position.tilt
                val bearing = position.bearing
                val padding2 = MapConverters.toPadding(paddings)

                calcPosition(camera, geometry, null, padding2, tilt, bearing)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun moveCamera(cameraUpdate: b_2) {
        // Stored first, so the update stays recorded even if computeTargetPosition throws.
        lastCameraUpdate = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.MOVE)
        val position = map.camera.position
        // The live position and current paddings feed the computation, so replaying a bounds
        // update after a paddings change gives a new fit.
        val computed = computeTargetPosition(position, cameraUpdate)
        map.camera.position = computed
    }
}
