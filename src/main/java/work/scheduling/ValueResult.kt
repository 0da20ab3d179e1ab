package work.scheduling

import androidx.work.ListenableWorker

/**
 * Carries a caller-supplied worker result instead of a default one.
 */
class ValueResult(val result:ListenableWorker.Result):Q2.z_2()
