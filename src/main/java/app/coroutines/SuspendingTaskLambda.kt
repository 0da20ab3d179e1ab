package app.coroutines

import android.app.Activity
import app.camera.CountViewHolder
import app.permissions.PermissionHelper
import app.utils.AppUtils
import kotlin.coroutines.Continuation

/**
 * Runs one of several suspend blocks, selected by [kind], on [first], [second] and [third]. The
 * continuation parameter keeps the callers' constructor signatures; the continuation is supplied
 * when the block is invoked. An argument of the wrong type for the kind throws
 * ClassCastException.
 */
class SuspendingTaskLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    constructor(first: Any?, second: Any?, continuation: Continuation<*>?, kind: Int) :
        this(first, second, null, continuation, kind)

    constructor(first: Any?, continuation: Continuation<*>?, kind: Int) : this(first, null, null, continuation, kind)

    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            12 -> requestLocation(first as CountViewHolder, second as Activity)
            else -> throw IllegalArgumentException("Unknown task kind $kind")
        }
        return Unit
    }

    /** Asks for the location permissions the app runs with, through the activity's launchers. */
    private suspend fun requestLocation(permissionManager: CountViewHolder, activity: Activity) {
        @Suppress("UNCHECKED_CAST")
        val permissions = PermissionHelper.runtimePermissions.value as ArrayList<String>
        val result = permissionManager.requestPermissions(activity, permissions.toTypedArray())
        AppUtils.log("PultPerm", "result $result")
    }
}
