package app.map4

import app.coroutine.PultSettings
import app.orders4.CallRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * What the messaging processor handles server pushes with: the repository that reports received
 * pushes back to the server, and the settings of the current pult.
 */
class CommandProcessor(
    val callRepository: CallRepository,
    val pultSettings: PultSettings
) {

    /**
     * The scope that command results are reported on, made on first use; a SupervisorJob keeps
     * one failed report from cancelling the next.
     */
    val extra: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
}
