/*
 * Runs one step of the inspection-photo screen as a suspend block. Mode 0 fetches the templates,
 * picks a screen state from the response and renders it; the other mode uploads the photos, then
 * closes the screen or re-renders depending on the outcome. Both modes read and write presenter
 * fields (currentDate, calendar, photos) through with(presenter), so the send step depends on the
 * currentDate left by a previous load. Network calls run in the repository scope's context while
 * this coroutine suspends for their result.
 */
package app.torderel

import app.api.response.TemplatesResponse
import app.common2.MessageResources
import app.status.DriverStatus
import app.error.ErrorCode
import app.error.TypedException
import app.picker.ItemComparator
import app.settings2.WorkStatusManager as DriverStateManager
import app.time.TrueTimeClock
import app.util.isAnyOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelPresenter
import android.os.Build
import android.os.SystemClock
import java.util.Calendar

/** Mode 0 loads the inspection templates, any other mode sends the taken photos. */
class TordeRelLoader(
    private val presenter: TordeRelPresenter,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> with(presenter) { // load photos from server
                // A placeholder state is shown and currentDate is cleared before the request, so a
                // failed fetch leaves no stale state for the send step.
                viewState.render(DeliverySpec())
                currentDate = null
                val repository = tordeRelRepository
                val check: Boolean = selfCheck
                // Execute the suspend function in background
                // and wait for the result here
                val item = withContext(repository.scope.coroutineContext) {
                    repository.fetchTemplates(check) }
                when (item) {
                    is TemplatesResponse -> {
                        if (item.isOk) {
                            currentDate = item.name
                            val result: Calendar? = when {
                                // The deadline is kept only when the driver is neither waiting for
                                // nor failing an auto inspection and the template date is strictly
                                // in the future. For example, a date of 1000 ms against a now of
                                // 900 ms is kept, while 1000 against 1000 gives null.
                                !DriverStateManager.status().isAnyOf(
                                    DriverStatus.NEED_AUTO_INSPECTION,
                                    DriverStatus.AUTO_INSPECTION_NOT_PASSED
                                ) -> item.date?.let { date ->
                                    val timestamp: Long = date.timeInMillis
                                    // On API 33 and later the network time clock is tried first;
                                    // it throws when no network time is known, and any throwable
                                    // falls back to TrueTimeClock.
                                    val nowTimestamp = try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                            SystemClock.currentNetworkTimeClock()
                                                .millis()
                                        else
                                            TrueTimeClock.now()
                                    } catch (e: Throwable) {
                                        TrueTimeClock.now()
                                    }
                                    when {
                                        timestamp > nowTimestamp -> date
                                        else -> null
                                    }
                                }
                                else -> null
                            }
                            calendar = result
                            // "state_allowed" and "state_wait" skip the template list entirely and
                            // render the booking view with the deadline.
                            when (currentDate) {
                                "state_allowed" -> viewState.render(BookOrderView(calendar))
                                "state_wait" -> viewState.render(BookOrderView(calendar))
                                else -> {
                                    // photos is refilled in place because ItemClickHandler and the
                                    // send mode read this same list.
                                    photos.clear()
                                    photos.addAll(item.templates)
                                    when {
                                        // An empty template list is shown only for "state_block";
                                        // in any other state the screen reports the service as
                                        // unavailable and closes.
                                        photos.isEmpty() -> {
                                            when (currentDate) {
                                                "state_block" -> viewState.render(Currency(calendar))
                                                else -> {
                                                    viewState.showFailure(MessageResources.tordeRelUnavailable)
                                                    viewState.close()
                                                }
                                            }
                                        }
                                        else -> {
                                            // Sorting happens in place before the list is wrapped,
                                            // since TordeRelListState keeps the given list rather
                                            // than a copy.
                                            photos.sortWith(ItemComparator(5))
                                            val state = TordeRelListState(photos, calendar)
                                            viewState.render(state) }
                                    }
                                }
                            }
                        } else {
                            viewState.showFailure(MessageResources.tordeRelUnavailable)
                            viewState.close()
                        } }
                    else -> {
                        viewState.render(EmptyState())
                        // A non-empty resolved server message is shown as a toast; a null or empty
                        // one falls back to the generic error.
                        val handler: String? =
                            item.response?.let(apiErrorUtils::resolveErrorMessage)
                        when {
                            handler?.length ?: 0 > 0 -> viewState.showToast(handler!!)
                            else -> viewState.showFailure(MessageResources.unknownError)
                        } }
                }
            }
            else -> with(presenter) { // send photos to server
                viewState.showLoading() // Invoked right before network send
                // Withdrawal is forced only when the last load ended in "state_query" or
                // "state_block"; a null currentDate, as after a failed fetch, sends false.
                val forceWithdraw: Boolean = when (presenter.currentDate) {
                    null -> false
                    else ->
                        when (currentDate) {
                            "state_query" -> true
                            "state_block" -> true
                            else -> false
                        }
                }
                val repository = tordeRelRepository
                val check: Boolean = selfCheck
                // Execute the suspend function in background
                // and wait for the result here
                val result = withContext(repository.scope.coroutineContext)
                { repository.sendPhotos(forceWithdraw, check, photos) }
                // The loading indicator is hidden before any outcome branch runs, so every branch
                // starts without it.
                viewState.hideLoading()
                when {
                    result.isOk -> { stopLoading()
                        // refresh the driver state and close the screen
                        DriverStateManager.refresh()
                        viewState.close()
                    }
                    else -> when ((result.response as? TypedException)
                        ?.errorType) {
                        // A missing photo redraws the current list with the stored deadline so the
                        // driver can take the remaining photos.
                        ErrorCode.PH_VALIDATOR_NEED_TAKE_ALL_PHOTOS ->
                        {
                            viewState.render(TordeRelListState(photos, calendar))
                            viewState.showFailure(MessageResources.takeAllPhotos)
                        }
                        else -> { result.response?.let(apiErrorUtils::resolveErrorMessage)?.let(viewState::showToast)
                        viewState.showPickerDialog() }
                    }
                }
            }
        }
    }
}
