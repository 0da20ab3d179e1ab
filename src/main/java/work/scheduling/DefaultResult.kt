package work.scheduling

import androidx.work.ListenableWorker

/**
 * Each instance creates its own new failure result.
 */
class DefaultResult:Q2.z_2() {
   val result=ListenableWorker.Result.Failure()
}
