/*
 * Wraps a Maps SDK Marker behind ZoomPosition, storing the session object in the marker's tag and
 * comparing wrappers by the marker they hold.
 */
package app.maps4

import android.os.RemoteException
import android.support.v4.media.session.b_2
import app.camera.CameraUtils
import app.geo2.LatLngPoint
import app.maps.ZoomPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException

class GoogleMarker constructor(val marker: Marker) :ZoomPosition{
    override fun getPosition(): LatLngPoint =
        CameraUtils.toPoint(marker.position)

    override fun attachSession(session: b_2) = marker.setTag(session)

    override fun getSessionToken() = marker.tag

    /**
     * A RemoteException from the marker is rethrown as the unchecked RuntimeRemoteException, so
     * callers need no checked-exception handling.
     */
    override fun getZoom(): Float =
        try {
            marker.rotation
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GoogleMarker
        if (marker != other.marker) return false
        return true
    }

    override fun hashCode():Int = marker.hashCode()
}
