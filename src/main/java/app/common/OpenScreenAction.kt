/*
 * Launches one of four screens for a WorkEventCoordinator, chosen by an integer kind. Three kinds
 * open the same dialog and differ only in the EXTRA_TYPE string; any other kind opens
 * QuanetroActivity. Each branch builds a new Intent on owner.context and starts it at once.
 */
package app.common

import android.content.Intent
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

internal class OpenScreenAction(
    private val kind: Int,
    private val owner: WorkEventCoordinator,
) {
    /**
     * Kinds 0 to 2 open DialogWrapper with a different EXTRA_TYPE; any other kind opens
     * QuanetroActivity.
     */
    fun run() {
        when (kind) {
            0 -> {
                // Every branch adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
                // startActivity is called from a context that is not an Activity.
                val intent = Intent(owner.context, DialogWrapper::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_RATE_FRANCH_OFFER")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                owner.context.startActivity(intent)
            }
            1 -> {
                val intent = Intent(owner.context, DialogWrapper::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_RATE_APP")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                owner.context.startActivity(intent)
            }
            // StartBaseServiceAction launches this kind when
            // gruzOrderTimerHelper.startOrderTimer() returns false.
            2 -> {
                val intent = Intent(owner.context, DialogWrapper::class.java)
                    .putExtra("EXTRA_TYPE", "TYPE_START_GF_TIMER_MANUALLY")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                owner.context.startActivity(intent)
            }
            else -> owner.context.startActivity(Intent(owner.context, QuanetroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
