/*
 * Runs one of two server calls for the auction order viewer dialog and reports the outcome on
 * screen. Kind 0 runs an ActionLambda with the order key, id and hash, and any other kind runs an
 * ApiCallJob. Both paths follow the same order: show the progress layout, run the call on the
 * repository scope's coroutine context, cast the outcome to StatusResult, hide the progress, then
 * finish the dialog or show an error toast. Because execute suspends, the caller must launch it
 * from a coroutine.
 */
package app.dialogs

import android.app.Activity
import android.view.View
import app.api.response.TimedResponse
import app.common2.MessageResources
import app.data.result.StatusResult
import app.driver.track.ActionLambda
import app.jobs.ApiCallJob
import app.util4.Toaster
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog

class AuctionOrderAction(
    private val kind: Int,
    private val dialog: AuctionOrderViewerDialog,
    private val orderId: Int
) {
    suspend fun execute() {
        when (kind) {
            0 -> {
                with(dialog.binding) { progressLayout.visibility = View.VISIBLE }
                val repository = dialog.workRepository
                val result = withContext(
                    repository.scope.coroutineContext,
                    ActionLambda(
                        repository,
                        dialog.order.orderKey,
                        orderId,
                        dialog.order.orderHash
                    )
                ) as StatusResult
                with(dialog.binding) { progressLayout.visibility = View.GONE }
                // Kind 0 succeeds only when the status is ok and the result is also a
                // TimedResponse, so an ok result of another type takes the error branch.
                if (result.isOk() && result is TimedResponse) {
                    // Any bidStatus other than 1 or 8 shows the tariff-blocked toast, but the
                    // dialog still finishes afterwards.
                    if (result.bidStatus != 1 && result.bidStatus != 8) {
                        Toaster.toastErrorDetails(dialog, MessageResources.tariffBlockedMessage)
                    }
                    dialog.finish()
                } else {
                    // The error text is resolved from the server response when there is one, and
                    // falls back to the default message when it is null.
                    val errorMessage = result.response?.let(dialog.apiErrorUtils::resolveErrorMessage)
                        ?: dialog.apiErrorUtils.getDefaultErrorMessage()
                    Toaster.toastError(dialog, errorMessage)
                }
            }
            else -> {
                with(dialog.binding) { progressLayout.visibility = View.VISIBLE }
                val repository = dialog.workRepository
                val result = withContext(
                    repository.scope.coroutineContext,
                    ApiCallJob<Any?>(repository, dialog.order.orderKey, orderId, 7)
                ) as StatusResult
                with(dialog.binding) { progressLayout.visibility = View.GONE }
                if (result.isOk()) {
                    // Only this path sets RESULT_OK before finishing, so the caller can tell it
                    // apart from a kind 0 finish.
                    dialog.setResult(Activity.RESULT_OK)
                    dialog.finish()
                } else {
                    val errorMessage = result.response?.let(dialog.apiErrorUtils::resolveErrorMessage)
                        ?: dialog.apiErrorUtils.getDefaultErrorMessage()
                    Toaster.toastError(dialog, errorMessage)
                }
            }
        }
    }
}
