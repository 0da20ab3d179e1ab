package sync

import com.google.android.gms.tasks.TaskCompletionSource

/** The completion sources still waiting for their tasks; every access locks on [lock]. */
class PendingTasks {
    val lock = Any()
    val completionSources = HashSet<TaskCompletionSource<*>>()
}
