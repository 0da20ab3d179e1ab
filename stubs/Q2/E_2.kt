// Stand-in for the parts of WorkManager 2.10's WorkerWrapper that C6.l_2 (kind 9) reads; the
// served work-runtime 2.9.1 keeps these fields package-private.
package Q2

import android.content.Context
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.TaskExecutor

/** The work item [a_3] being run, the application context [b] and the task executor [d]. */
class E_2(
    @JvmField val a_3: WorkSpec,
    @JvmField val b: Context,
    @JvmField val d: TaskExecutor,
)
