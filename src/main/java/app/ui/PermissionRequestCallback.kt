package app.ui

import android.app.Activity
import android.os.Build
import app.util2.resumeIfActive
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes a suspended permission request: type 0 takes one Boolean result, type 1 a
 * permission-to-Boolean map.
 */
class PermissionRequestCallback : Function1<Any?, Any?> {

    private val type: Int
    private val continuation: CancellableContinuation<ConditionProvider>
    private val activity: Activity
    private val permissions: Array<String>

    constructor(
        continuation: CancellableContinuation<ConditionProvider>,
        activity: Activity,
        permissions: Array<String>
    ) {
        type = 0
        this.continuation = continuation
        this.activity = activity
        this.permissions = permissions
    }

    constructor(
        continuation: CancellableContinuation<ConditionProvider>,
        permissions: Array<String>,
        activity: Activity
    ) {
        type = 1
        this.continuation = continuation
        this.permissions = permissions
        this.activity = activity
    }

    override operator fun invoke(arg1: Any?): Any? {
        when (type) {
            0 -> {
                val result = arg1 as Boolean
                val permissionResult = if (result) {
                    GrantedPermissionResult
                } else {
                    // shouldShowRequestPermissionRationale exists from API 23; older versions
                    // report false.
                    val shouldShowRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.shouldShowRequestPermissionRationale(
                            permissions.first()
                        )
                    } else false
                    // Only the first permission is reported; an empty array throws
                    // NoSuchElementException. It is denied for good when no rationale is due.
                    DeniedPermissionResult(mapOf(permissions.first() to !shouldShowRationale))
                }
                continuation.resumeIfActive(permissionResult)
            }
            else -> {
                val result = arg1 as Map<String, Boolean>
                // An empty result map, as from a cancelled request, counts as denied.
                val permissionResult = if (result.isNotEmpty() && result.values.all { it }) {
                    GrantedPermissionResult
                } else {
                    // Keyed by every requested permission, granted ones included (false); a denied
                    // one is true when no rationale is due, so asking again would not show the prompt.
                    val isPermanentlyDenied = permissions.associateWith { permission ->
                        result[permission] != true && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(
                            permission
                        ))
                    }
                    DeniedPermissionResult(isPermanentlyDenied)
                }
                continuation.resumeIfActive(permissionResult)
            }
        }
        // Unit is returned to satisfy Function1<Any?, Any?>.
        return Unit
    }
}
