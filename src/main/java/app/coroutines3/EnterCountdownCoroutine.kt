/*
 * Counts one of EnterPresenter's two countdowns down by one on each tick and updates its view. The
 * kind chosen at construction decides which counter is used, which job is cancelled when it
 * reaches zero, and which view calls are made. All countdown state lives in the presenter's
 * fields, not in this object.
 */
package app.coroutines3

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import kotlin.coroutines.Continuation

internal class EnterCountdownCoroutine(
    private val kind: Int,
    private val presenter: EnterPresenter
) : suspend (CoroutineScope, Long) -> Unit {

    /** The form EnterPresenter launches: the continuation argument is not used. */
    constructor(presenter: EnterPresenter, continuation: Continuation<*>?, kind: Int) : this(kind, presenter)

    /** Called by the periodic launcher once per period; the period count is not needed. */
    override suspend fun invoke(scope: CoroutineScope, period: Long) = tick()

    fun tick() {
        when (kind) {
            0 -> {
                // With resendCountdown at 1, this tick makes it 0, so the timer stops and submit
                // is enabled; at 3, the tick shows 2.
                presenter.resendCountdown--
                if (presenter.resendCountdown <= 0) {
                    val job = presenter.secondsTimer
                    job?.cancel(null)
                    presenter.viewState.setSubmitEnabled(true)
                } else {
                    presenter.viewState.showErrorCode(presenter.resendCountdown)
                }
            }
            else -> {
                // Every kind other than 0 lands here; this path cancels resendTimer rather than
                // secondsTimer.
                presenter.retryCountdown--
                if (presenter.retryCountdown <= 0) {
                    val resendTimer = presenter.resendTimer
                    resendTimer?.cancel(null)
                    presenter.viewState.setProgressVisible(true)
                } else {
                    presenter.viewState.showTimer(presenter.retryCountdown)
                }
            }
        }
    }

}
