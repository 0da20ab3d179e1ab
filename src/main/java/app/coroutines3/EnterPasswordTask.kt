/*
 * Handles three password actions by mode. Mode 0 logs in, counting attempts in presenter state and
 * delaying repeated ones. Mode 1 runs ConfirmCommandLambda with command 0 behind the
 * activation-code dialog. Any other mode runs it with command 2 behind the policy dialog. Each
 * action shows progress, runs its call on the repository's IO dispatcher and passes the result to
 * presenter.handleEvent.
 */
package app.coroutines3

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import app.settings.AppSettings
import app.data.result.ExtendedStatusResult
import app.orders4.ConfirmCommandLambda

internal class EnterPasswordTask(
    private val mode: Int,
    private val password: String,
    private val presenter: EnterPresenter,
) : suspend (CoroutineScope) -> Unit {

    /** The form EnterPresenter launches: the continuation argument is not used. */
    constructor(presenter: EnterPresenter, password: String, continuation: Continuation<*>?, mode: Int) :
        this(mode, password, presenter)

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                // The counter is incremented before the 15 s window check, so the reset below can
                // still bring it back to 0.
                presenter.failedAttempts++
                AppSettings.setString("PASSWORD", password)
                presenter.viewState.hideKeyboard()
                presenter.viewState.showEnterProgress()
                // More than 15 s since the previous attempt resets the counter, and startTime then
                // moves to now, so only attempts in quick succession build up the count.
                if (System.currentTimeMillis() - presenter.startTime > 15000L) {
                    presenter.failedAttempts = 0
                }
                presenter.startTime = System.currentTimeMillis()
                // Slow down repeated attempts
                if (presenter.failedAttempts > 2) {
                    // Counts above 2 add 2 s per extra attempt: a count of 3 waits 2 s and a count
                    // of 4 waits 4 s.
                    delay((presenter.failedAttempts - 2) * 2000L)
                }
                val repository = presenter.driverSessionManager
                val result = withContext(repository.dispatchers.io) {
                    repository.login()
                }
                presenter.viewState.showEnterProgressAgain()
                presenter.handleEvent(result)
            }

            1 -> {
                presenter.viewState.showEnterActivationCodeDialogAgain()
                presenter.viewState.showEnterProgress()
                val repository = presenter.driverSessionManager
                val result = withContext(repository.dispatchers.io) {
                    // The cast requires an ExtendedStatusResult; any other type throws
                    // ClassCastException.
                    ConfirmCommandLambda(0, repository, password).run() as ExtendedStatusResult
                }
                presenter.viewState.showEnterProgressAgain()
                presenter.handleEvent(result)
            }

            else -> {
                presenter.viewState.showConfirmPolicyDialogProgress()
                val repository = presenter.driverSessionManager
                val result = withContext(repository.dispatchers.io) {
                    // Same flow as mode 1 but with command 2 and the policy dialog's own progress
                    // calls.
                    ConfirmCommandLambda(2, repository, password).run() as ExtendedStatusResult
                }
                presenter.viewState.showConfirmPolicyDialogProgressRetry()
                presenter.handleEvent(result)
            }
        }
    }
}
