package S8

import android.app.Activity
import app.camera.CountViewHolder
import app.permissions.PermissionHelper
import permissions.PermissionType

/**
 * The "grant" button of a permission description dialog: asks [helper] for the permission that
 * [kind] names (0 location, 1 the Xiaomi background settings, 2 drawing over other apps) from
 * [activity], with the results going to [permissionManager].
 */
class DeferredAction(
    private val helper: PermissionHelper,
    private val activity: Activity,
    private val permissionManager: CountViewHolder,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        val type = when (kind) {
            0 -> PermissionType.LOCATION
            1 -> PermissionType.XIAOMI
            2 -> PermissionType.DISPLAY_OVER_OTHER
            else -> throw IllegalArgumentException("Unknown permission kind $kind")
        }
        helper.requestPermission(activity, permissionManager, type)
    }
}
