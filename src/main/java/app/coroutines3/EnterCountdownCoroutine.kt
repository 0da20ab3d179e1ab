package app.coroutines3

import ru.seltetia.android.pult.mvp.presenter.EnterPresenter

internal class EnterCountdownCoroutine(
    private val kind: Int,
    private val presenter: EnterPresenter
) {
    /**
     * Each call takes one from a countdown: kind 0 uses resendCountdown, any other kind uses
     * retryCountdown. At zero or below, a timer job is cancelled instead of showing the number.
     */
    fun tick() {
        when (kind) {
            0 -> {
                // The value is decremented before the check, so a countdown starting at 1 ends on
                // the first tick without showing a number.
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
