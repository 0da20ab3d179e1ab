// Stand-in for CameraX view's TextureViewImplementation as its surface-request cancellation
// listener reaches it (package-private in camera-view): the surface request it serves, that
// request's resolution, and the listener told once the surface is no longer in use.
package app.dispatch2

import android.util.Size
import androidx.camera.core.SurfaceRequest

class DownloadRequest {
    /** The surface request being served; null once it is cancelled or replaced. */
    var errorDialog: SurfaceRequest? = null

    /** The resolution [errorDialog] asked for. */
    var errorDialogKey: Size? = null

    /** Told once, when the surface stops being used. */
    var errorView: SurfaceNotInUseListener? = null

    fun interface SurfaceNotInUseListener {
        fun hide()
    }
}
