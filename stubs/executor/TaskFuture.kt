// Stand-in for the future of a task that Firebase's executors run (internal in the library): it is
// completed with the task's result, or failed with its exception.
package executor

import java.util.concurrent.CompletableFuture

class TaskFuture<T> : CompletableFuture<T>() {
    fun fail(error: Exception): Boolean = completeExceptionally(error)
}
