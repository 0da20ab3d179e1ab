/*
 * Runs one of three work-status actions on a WorkStatusView, picked by the case id given at
 * construction. Cases 1 and 0 both sync break data, showing a progress state on the break dialog
 * or on the status popup while the sync runs. Any other id checks the license through the
 * repository and shows an error message on failure. Each branch hides its progress state and then
 * dismisses its own dialog.
 */
package app.workstatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import W7.F_2
import app.data.result.StatusResult
import app.orders4.OrderActionRequest
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView

class WorkStatusCoroutine(
    private val view: WorkStatusView,
    private val caseId: Int
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Cases 1 and 0 call the same sync and differ only in which view shows progress. All
        // dialog calls are null-safe, so a missing dialog skips its UI steps while the sync still
        // runs.
        when (caseId) {

            1 -> {
                view.breakDialog?.setContainerVisible(true)
                view.breakHelper.syncData()
                view.breakDialog?.setContainerVisible(false)
                view.breakDialog?.dismiss()
            }

            0 -> {
                view.workStatusPopup?.setLoading(true)
                view.breakHelper.syncData()
                view.workStatusPopup?.setLoading(false)
                view.workStatusPopup?.dismiss()
            }

            else -> {
                view.statusDialog?.setContainerVisible(true)
                val workRepository = view.workRepository
                // Runs the repository's work status task in the repository's own coroutine context.
                val result: StatusResult =
                    withContext((workRepository.scope as CoroutineScope).coroutineContext) { OrderActionRequest(OrderActionRequest.Variant.CHECK_LICENSE, workRepository).execute() } as StatusResult
                if (!result.isOk) {
                    // A response present on the failed result is resolved into a specific message.
                    // When it is null, the default error message is shown instead.
                    view.showError(result.response?.let {
                        view.apiErrorUtils.resolveErrorMessage(it)
                    } ?: view.apiErrorUtils.getDefaultErrorMessage())
                }
                view.statusDialog?.setContainerVisible(false)
                view.statusDialog?.dismiss()
            }
        }
    }
}
