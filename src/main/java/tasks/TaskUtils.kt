package tasks

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Helpers for the named tasks a screen runs in its scope. */
object TaskUtils {

    /** Cancels every task of [scope] started under the CoroutineName [name]; others keep running. */
    @JvmStatic
    fun cancel(scope: CoroutineScope, name: String) {
        val parent = scope.coroutineContext[Job] ?: return
        for (child in parent.children) {
            if ((child as? CoroutineScope)?.coroutineContext?.get(CoroutineName)?.name == name) {
                child.cancel()
            }
        }
    }
}
