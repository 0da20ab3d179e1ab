package callbacks

import app.ui.GrantedPermissionResult
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity

/**
 * Result of a runtime permission request (GrantedPermissionResult or a denial). Kind 24 is the
 * camera permission of the photo screen: granted starts the camera, denied leaves the screen with
 * its error result.
 */
class PermissionCallback(private val activity: FotoapparatActivity, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        if (kind == 24) {
            if (result == GrantedPermissionResult) {
                activity.camera.bindCameraUseCases()
            } else {
                activity.finishWithError()
            }
        }
        return Unit
    }
}
