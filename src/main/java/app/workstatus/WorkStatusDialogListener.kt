package app.workstatus

import android.content.Intent
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

/**
 * Button actions of the work status dialogs of [WorkStatusView]; [kind] is the button: 0 ends the
 * break, 1 cancels the break dialog, 2 opens the inspection screen, 3 cancels the status picker,
 * 4 opens the status change flow, 5 closes the disabled dialog, 6 and 8 close the status dialog and
 * 7 checks the license by fetching the work status again.
 */
class WorkStatusDialogListener(val view: WorkStatusView, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Only one break sync at a time; a tap while it runs is ignored.
                if (view.breakJob?.isActive != true) {
                    view.breakJob = view.scope.launch { WorkStatusCoroutine(view, 1).invoke(this) }
                }
            }
            1 -> {
                view.breakDialog?.dismiss()
                view.updateSwitchChecked(false)
            }
            2 -> view.context.startActivity(Intent(view.context, TordeRelActivity::class.java))
            3 -> {
                view.workStatusPopup?.dismiss()
                view.updateSwitchChecked(false)
            }
            4 -> view.showWorkStatusDialogs()
            5 -> view.updateSwitchChecked(false)
            7 -> view.scope.launch { WorkStatusCoroutine(view, 2).invoke(this) }
            else -> {
                view.statusDialog?.dismiss()
                view.updateSwitchChecked(false)
            }
        }
        return Unit
    }
}
