/*
 * Runs one of five presenter jobs chosen by branch: loading department phones, loading priority
 * data, running a balance command, handling the break button, or disabling SOS. Network calls run
 * inside withContext on a repository dispatcher, so run suspends until each one finishes and then
 * continues on the caller's context. Progress flags in the presenter state are set before the work
 * and cleared after it. Outcomes go out through postEvent and are not returned.
 */
package app.mainprofile

import app.api.response.BonusResult
import app.api.response.IdResponse
import app.api.response.DepartmentPhonesResponse
import app.api.response.ValueResponse2
import app.common2.MessageResources
import app.data.result.StatusResult
import app.status.DriverStatus
import app.orders4.BalanceCommandLambda
import app.orders4.OrderActionRequest
import app.settings.AppSettings
import app.settings2.PresenterCoroutine
import app.settings2.WorkStatusManager
import app.sound.ActionPayload
import app.util4.Toaster
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.R

/**
 * Coroutine bodies of [MainProfilePresenter], selected by [branch].
 */
class StateUpdateCoroutine(
    val viewModel: MainProfilePresenter,
    val branch: Int,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    /** Lets the launcher start this body as a coroutine block. */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        when (branch) {
            0 -> {
                val state = viewModel.requireState()
                // Shows the loading spinner before the request starts.
                viewModel.setState(state.copy(isLoadingProgressVisible = true))
                // The request runs on the work repository's dispatcher, and withContext hands its
                // result back to this coroutine.
                val result = withContext(viewModel.workRepository.dispatchers.dispatcher) { OrderActionRequest(OrderActionRequest.Variant.GET_PHONES_DEPARTMENTS, viewModel.workRepository).execute() }
                // This is an unchecked cast, so any result type other than
                // DepartmentPhonesResponse throws ClassCastException here.
                val phonesResponse = result as DepartmentPhonesResponse
                // State is read again after the suspension so that changes made while the request
                // ran are kept; copying the earlier snapshot would overwrite them.
                val currentState = viewModel.requireState()
                val errorUtils = viewModel.apiErrorUtils
                viewModel.setState(currentState.copy(isLoadingProgressVisible = false))
                // There are three outcomes: a non-empty list posts the phone list, an OK but empty
                // list posts an error with the no-phones text, and a failed response posts a
                // message.
                if (phonesResponse.isOk()) {
                    if (phonesResponse.phones.isNotEmpty()) {
                        viewModel.postEvent(PhoneListEvent(phonesResponse.phones))
                    } else {
                        val message = MessageResources.noPhonesMessage
                        viewModel.postEvent(ErrorEvent(message))
                    }
                } else {
                    val error = phonesResponse.response
                    // A null response falls back to the default message; otherwise apiErrorUtils
                    // turns the error into text.
                    val message = error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.defaultMessage
                    viewModel.postEvent(MessageEvent(message))
                }
            }
            1 -> {
                // The result is cast to StatusResult. Only a BonusResult changes anything; other
                // results are dropped without an event or state change.
                val result = withContext(viewModel.workRepository.dispatchers.dispatcher) { OrderActionRequest(OrderActionRequest.Variant.GET_PRIORITY_DATA, viewModel.workRepository).execute() } as StatusResult
                if (result is BonusResult) {
                    val currentTime = System.currentTimeMillis()
                    // The load time, in epoch milliseconds, is stored before the factors.
                    AppSettings.priorityLastLoad.set(currentTime)
                    val state = viewModel.requireState()
                    val bonusResult = (result as BonusResult)
                    // Each factor is kept for the priority details window; bonus is its brand factor.
                    AppSettings.priorityTotal.setInt(bonusResult.total)
                    AppSettings.priorityTotalProc.setInt(bonusResult.percent)
                    AppSettings.priorityDriverRating.setInt(bonusResult.rating)
                    AppSettings.priorityDriverRatingProc.setInt(bonusResult.ratingProgress)
                    AppSettings.priorityDriverRatingEn.set(bonusResult.ratingEnabled)
                    AppSettings.priorityApRating.setInt(bonusResult.apRating)
                    AppSettings.priorityApRatingProc.setInt(bonusResult.apRatingProgress)
                    AppSettings.priorityApRatingEn.set(bonusResult.apRatingEnabled)
                    AppSettings.priorityExperience.setInt(bonusResult.experience)
                    AppSettings.priorityExperienceProc.setInt(bonusResult.experienceProgress)
                    AppSettings.priorityExperienceEn.set(bonusResult.experienceEnabled)
                    AppSettings.priorityBrend.setInt(bonusResult.bonus)
                    AppSettings.priorityBrendProc.setInt(bonusResult.bonusProgress)
                    AppSettings.priorityBrendEn.set(bonusResult.bonusEnabled)
                    AppSettings.priorityAuto.setInt(bonusResult.auto)
                    AppSettings.priorityAutoProc.setInt(bonusResult.autoProgress)
                    AppSettings.priorityAutoEn.set(bonusResult.autoEnabled)
                    // Only total and percent go into the screen state; the other factors are
                    // written only to AppSettings.
                    viewModel.setState(state.copy(totalPrioritySeconds = bonusResult.total, totalPriorityPercent = bonusResult.percent))
                }
            }
            2 -> {
                val state = viewModel.requireState()
                // This follows the same spinner pattern as branch 0, but calls
                // BalanceCommandLambda with argument 1 on the driver repository's dispatcher.
                viewModel.setState(state.copy(isLoadingProgressVisible = true))
                val result = withContext(viewModel.driverRepository.dispatchers.dispatcher) { BalanceCommandLambda(1, viewModel.driverRepository).run() } as StatusResult
                val currentState = viewModel.requireState()
                val errorUtils = viewModel.apiErrorUtils
                viewModel.setState(currentState.copy(isLoadingProgressVisible = false))
                // On success the event depends on the result type: an IdResponse with an id posts
                // a timer event for that id, and one without an id posts a granted event. A
                // ValueResponse2 with a value posts a started event, and one without a value posts
                // a try-again notice. Any other OK type posts nothing.
                if (result.isOk()) {
                    if (result is IdResponse) {
                        val id = (result as IdResponse).id
                        if (id != null) {
                            viewModel.postEvent(TimerEvent(id))
                        } else {
                            viewModel.postEvent(GrantedEvent())
                        }
                    } else if (result is ValueResponse2) {
                        val value = (result as ValueResponse2).value
                        if (value != null) {
                            viewModel.postEvent(StartedEvent())
                        } else {
                            val toastLength = ActionPayload.SHORT
                            viewModel.postEvent(NoticeEvent(R.string.error_try_again))
                        }
                    }
                } else {
                    val error = result.response
                    // This uses the same error-message fallback as branch 0.
                    val message = error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.defaultMessage
                    viewModel.postEvent(MessageEvent(message))
                }
            }
            3 -> {
                val state = viewModel.requireState()
                // This branch uses the break button's own spinner, not the main loading one.
                viewModel.setState(state.copy(isBreakButtonProgressVisible = true))
                val breakHelper = viewModel.breakHelper
                // If the driver is already on break, the break helper only syncs its data.
                if (WorkStatusManager.getStatus() == DriverStatus.BREAK) {
                    breakHelper.syncData()
                } else {
                    val status = WorkStatusManager.getStatus()
                    // While an order is in progress only a message is shown
                    if (status != DriverStatus.NOT_ARRIVED && status != DriverStatus.ARRIVED && status != DriverStatus.BY_ROUTE && status != DriverStatus.AT_UNLOADING && status != DriverStatus.CLIENT_NOTIFIED && status != DriverStatus.CLIENT_IN_CAR) {
                        // The helper scope's context is used, so PresenterCoroutine runs there
                        // while this coroutine waits for it to finish.
                        val dispatcher = breakHelper.scope.coroutineContext
                        withContext(dispatcher, PresenterCoroutine(true, breakHelper, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
                    } else {
                        val mainHandler = Toaster.mainHandler
                        // This is shown for any of the six order statuses listed above, using the
                        // break helper's context.
                        Toaster.showErrorDetails(breakHelper.context, MessageResources.orderInProgressMessage)
                    }
                }
                // State is read fresh again, since syncData or the helper coroutine may have
                // changed it. The break spinner is cleared on all three paths.
                val updatedState = viewModel.requireState()
                viewModel.setState(updatedState.copy(isBreakButtonProgressVisible = false))
            }
            else -> {
                // Any branch outside 0..3 sends the DISABLE_SOS request. Its result is ignored,
                // and no state or event is produced.
                withContext(viewModel.workRepository.dispatchers.dispatcher) { OrderActionRequest(OrderActionRequest.Variant.DISABLE_SOS, viewModel.workRepository).execute() }
            }
        }
    }
}
