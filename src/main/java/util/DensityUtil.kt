package util

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Helpers of the in-app update flow. */
object DensityUtil {

    /** Waits for [task] to finish and hands back its result, or throws its failure. */
    @JvmStatic
    suspend fun <T> awaitTask(task: Task<T>): T {
        if (task.isComplete) {
            val error = task.exception
            if (error != null) throw error
            return task.result
        }
        return suspendCancellableCoroutine { continuation ->
            task.addOnCompleteListener { done ->
                val error = done.exception
                if (error != null) {
                    continuation.resumeWithException(error)
                } else {
                    continuation.resume(done.result)
                }
            }
        }
    }

    /**
     * The store's install status in the app's codes (see InstallStateData): pending 1,
     * downloading 2, downloaded 3, installing 4, installed 5, failed 6, canceled 7; anything else
     * is 0, unknown.
     */
    @JvmStatic
    fun mapInstallStatus(rawStatus: Int): Int = when (rawStatus) {
        1 -> 1
        2 -> 2
        11 -> 3
        3 -> 4
        4 -> 5
        5 -> 6
        6 -> 7
        else -> 0
    }
}
