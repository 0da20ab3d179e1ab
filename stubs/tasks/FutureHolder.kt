// Stand-in for the scheduled task wrapper of Firebase's executors (internal in the library): the
// future its run completes.
package tasks

import executor.TaskFuture

class FutureHolder(@JvmField val future: TaskFuture<*>)
