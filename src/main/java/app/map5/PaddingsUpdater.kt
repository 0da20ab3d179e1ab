/*
 * Responds to paddings changes for one of two camera controllers chosen by kind. With kind 0 the
 * owner must be a MapCameraController, and with any other kind it must be a GoogleMapCamera;
 * otherwise the cast throws. Kind 0 replays only a recorded bounds update through moveCamera,
 * which recomputes the fit. Other kinds re-issue the recorded update with its original type,
 * either animating over 250 ms or moving at once. With those kinds, onPaddingsSet stops a running
 * animation.
 */
package app.map5

import android.os.RemoteException
import app.mapapi.MapCamera as CameraController
import app.map7.GoogleMapCamera
import app.maps.MapCameraUpdateInfo
import app.maps.CameraUpdateType
import app.maps.NewLatLngBounds
import app.maps.NewLatLngBoundsWithSize
import app.maps.Paddings
import com.google.android.gms.maps.model.RuntimeRemoteException

/** Re-applies the last camera update of a camera controller when the paddings change. */
class PaddingsUpdater(
    val owner: CameraController,
    val kind: Int,
) {
    fun onPaddingsChanged(paddings: Paddings) {
        when (kind) {
            0 -> {
                (owner as MapCameraController).lastCameraUpdate?.let {
                    // Only the bounds branches of computeTargetPosition read paddings, so other
                    // updates would give the same position and are skipped.
                    when (val cameraUpdate = it.cameraUpdate) {
                        is NewLatLngBounds, is NewLatLngBoundsWithSize -> {
                            owner.moveCamera(cameraUpdate)
                        }
                        else -> Unit
                    }
                }
            }
            else -> {
                (owner as GoogleMapCamera).let {
                    val map = it.map
                    it.cameraChangeListener?.let { info ->
                        val cameraUpdate = info.cameraUpdate
                        when (info.cameraUpdateType) {
                            CameraUpdateType.ANIMATE -> {
                                // The update is stored again under the same type before it is
                                // re-issued, and the animation gets no completion callback.
                                it.cameraChangeListener = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
                                map.animateCamera(GoogleMapCamera.toCameraUpdate(cameraUpdate), 250, null)
                            }
                            CameraUpdateType.MOVE -> {
                                it.cameraChangeListener = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.MOVE)
                                map.moveCamera(GoogleMapCamera.toCameraUpdate(cameraUpdate))
                            }
                        }
                    }
                }
            }
        }
    }

    fun onPaddingsSet(paddings: Paddings) {
        when (kind) {
            0 -> return
            else -> {
                val map = (owner as GoogleMapCamera).map
                try {
                    map.stopAnimation()
                } catch (e: RemoteException) {
                    // Rethrown as the unchecked RuntimeRemoteException, so callers need no checked
                    // handling.
                    throw RuntimeRemoteException(e)
                }
            }
        }
    }
}
