package app.permissions.tasks

import app.permissions.PermissionRequester
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Requests [permissions] through [requester] and hands the result (GrantedPermissionResult or
 * DeniedPermissionResult) to [callback]. Launched with CoroutineLauncher.launch.
 */
class PermissionRequestTask(
    private val requester: PermissionRequester,
    private val permissions: Array<String>,
    private val callback: (Any?) -> Any?,
    private val completion: Continuation<Any?>?,
    private val arity: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = requester.request(permissions)
        callback(result)
    }
}
