/*
 * Runs the partner screen's actions. Mode 0 reacts to the message box by its current state. A
 * connection error reloads the partners. An empty state hides the active request and shows the
 * message box. Other states do nothing. Any other mode sends the selected partner id to a
 * presenter coroutine. That job is stored in presenter.confirmJob, the same field the reload uses.
 */
package app.ui.callbacks

import app.coroutines.CoroutineLauncher
import app.coroutines.PresenterCoroutine
import app.ui.picker.MessageType
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity

// mode 0: reacts to the message box button, otherwise confirms the selected partner
class ChangePartnerStateTask(val activity: ChangePartnerActivity, val mode: Int) :
    Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                // The state is compared by identity against the MessageType constants.
                if (activity.binding.messageBox.current_state === MessageType.CONNECTION_ERROR) {
                    activity.presenter.loadPartners()
                    return
                }
                if (activity.binding.messageBox.current_state === MessageType.EMPTY) {
                    activity.presenter.run {
                        viewState.hideActiveRequest()
                        viewState.showMessageBox()
                    }
                }
            }
            else -> {
                val selectedId = activity.adapter.selectedId
                // With no selection (-1), the confirm mode silently does nothing.
                if (selectedId >= 0) {
                    val presenter = activity.presenter
                    val job = presenter.confirmJob
                    // only one request at a time
                    if (job == null || !job.isActive) {
                        presenter.confirmJob = CoroutineLauncher.launch(
                            presenter.presenterScope, null, null,
                            PresenterCoroutine(presenter, selectedId, null, 4), 3
                        )
                    }
                }
            }
        }
    }
}
