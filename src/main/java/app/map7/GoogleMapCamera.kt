/*
 * Implements the map camera interface over a GoogleMap. It reads the zoom limits and the current
 * camera position from the map. The companion turns engine-neutral camera requests into Google
 * CameraUpdate objects: fixed zoom-in and zoom-out requests, a target point, a point with zoom,
 * and bounds with or without an explicit size. Bounds that are not already Google bounds are
 * rebuilt from two points. Construction also registers a paddings updater with the shared paddings
 * controller. RemoteException from the map is rethrown as the unchecked RuntimeRemoteException.
 */
package app.map7

import android.os.RemoteException
import android.support.v4.media.session.b_2
import app.map4.PaddingsController
import app.map5.PaddingsUpdater
import app.mapapi.MapCamera
import app.camera.CameraUtils.Companion.toLatLng
import app.camera.CameraUtils.Companion.toPoint
import app.maps.MapCameraPosition
import app.maps.CameraPositionParcel
import app.maps.MapCameraUpdateInfo
import app.maps.EmptySessionCallback as FixedCameraRequests
import app.maps.NewLatLng
import app.maps.NewLatLngBounds
import app.maps.NewLatLngBoundsWithSize
import app.maps.NewLatLngZoom
import app.maps4.GoogleLatLngBounds
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException

class GoogleMapCamera(
    val map: GoogleMap,

    paddingsManager: PaddingsController

) : MapCamera {

    /**
     * Nullable and never read in this class, so it stays null until a caller assigns it.
     */
    var cameraChangeListener: MapCameraUpdateInfo? = null

    /**
     * Init blocks and property initializers run in declaration order, so this registration happens
     * before minZoom and maxZoom are read from the map.
     */
    init {
        // Registers the paddings listener only once.
        val listener = PaddingsUpdater(this, 1)
        val paddingsListener = paddingsManager.paddingsListener
        synchronized(paddingsListener) {
            if (!paddingsListener.contains(listener)) {
                paddingsListener.add(listener)
            }
        }
    }

    /**
     * Read once during construction and not refreshed afterwards. Both zoom fields are `var`, so
     * callers may later overwrite them.
     */
    var minZoom: Float = try {
        map.minZoomLevel
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    var maxZoom: Float = try {
        map.maxZoomLevel
    } catch (e: RemoteException) {
        throw RuntimeRemoteException(e)
    }

    override fun getCameraPosition(): MapCameraPosition {
        val position = map.cameraPosition
        // The target is converted to LatLngPoint and the last field is widened to Double. The other two
        // fields pass through unchanged.
        return MapCameraPosition(position.target.toPoint(), position.zoom, position.tilt, position.bearing.toDouble())
    }

    companion object {

        /** The Google camera update for an engine-neutral camera request. */
        @JvmStatic
        fun toCameraUpdate(update: b_2): CameraUpdate = update.toCameraUpdate()

        @JvmName("toCameraUpdateExt")
        fun b_2.toCameraUpdate(): CameraUpdate =
            when (this) {

                // Only these two fixed instances map to zoomIn and zoomOut. Every other b_2 must
                // be one of the four data types below, or the else branch throws
                // NoWhenBranchMatchedException.
                FixedCameraRequests.PRIMARY -> try {
                    CameraUpdateFactory.zoomIn()
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

                FixedCameraRequests.SECONDARY -> try {
                    CameraUpdateFactory.zoomOut()
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

                is NewLatLng ->
                    CameraUpdateFactory.newLatLng(latLng.toLatLng())

                is NewLatLngZoom ->
                    CameraUpdateFactory.newLatLngZoom(latLng.toLatLng(), zoom)

                is NewLatLngBounds ->
                    CameraUpdateFactory.newLatLngBounds(latLngBounds.toLatLngBounds(), padding)

                is NewLatLngBoundsWithSize -> CameraUpdateFactory.newLatLngBounds(
                    latLngBounds.toLatLngBounds(),
                    width, height, padding
                )

                else -> throw NoWhenBranchMatchedException()
            }

        /**
         * Google bounds are passed through unchanged. Any other parcel becomes the smallest bounds
         * containing its target and current positions; if the two points are equal, the bounds
         * shrink to a single point.
         */
        private fun CameraPositionParcel.toLatLngBounds(): LatLngBounds =
            if (this is GoogleLatLngBounds) {
                latLngBounds
            } else {
                LatLngBounds.Builder()
                    .include(getTargetPosition().toLatLng())
                    .include(getCurrentPosition().toLatLng())
                    .build()
            }
    }
}
