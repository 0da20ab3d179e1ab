package r5

import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable

/** Records an uncaught [error] of [thread] with [controller], on the reporter's worker. */
class j_2(
    private val controller: l_2,
    private val timestamp: Long,
    private val error: Throwable,
    private val thread: Thread,
    private val settings: B8.e_2
) : Callable<Task<Void?>> {

    override fun call(): Task<Void?> = controller.h(timestamp, error, thread, settings)
}
