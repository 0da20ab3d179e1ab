package app.map4

import android.content.Context
import app.coroutine.PultSettings
import app.geo.ActionType
import app.message.CommandMessage
import app.orders4.CallRepository
import app.util4.DebugActionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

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

    /** Runs the action of a command the server sent, in a push or with the orders, on [extra]. */
    fun handle(context: Context, message: CommandMessage) {
        extra.value.launch {
            DebugActionHandler(message.cmd, message.text, context, this@CommandProcessor).run()
        }
    }

    /** Writes the additional report (device, permissions, log files) to the log that is sent. */
    fun sendAdditionalLog(report: String) {
        callRepository.sendLog(LOG_TAG, report)
    }

    /** Records in the sent log that a command's action has been carried out. */
    fun onDebugActionDone(action: ActionType) {
        callRepository.sendLog(LOG_TAG, "Done $action")
    }

    private companion object {
        // The tag that received pushes are logged under as well.
        const val LOG_TAG = "\u041f\u0443\u043b\u044c\u0442"
    }
}
