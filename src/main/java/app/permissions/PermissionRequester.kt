package app.permissions

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import androidx.appcompat.app.AppCompatActivity
import app.camera.CountViewHolder
import app.dispatch.DispatcherHolder
import app.lorrabex.support.ActivityDelegate

/**
 * An activity's runtime-permission requests. The launchers live in the permission manager that the
 * activity's [ActivityDelegate] creates in onActivityCreate; requests run in [scope], which ends
 * with the activity's lifecycle.
 */
class PermissionRequester(private val activity: AppCompatActivity, private val delegate: ActivityDelegate) {

    val scope: DispatcherHolder = DispatcherHolder(activity.lifecycleScope.coroutineContext)

    val host: Activity
        get() = activity

    /**
     * Asks for [permissions] and suspends until the user answers. Gives GrantedPermissionResult when
     * all are granted, DeniedPermissionResult otherwise.
     */
    suspend fun request(permissions: Array<String>): Any =
        (delegate.k as CountViewHolder).requestPermissions(activity, permissions)
}
