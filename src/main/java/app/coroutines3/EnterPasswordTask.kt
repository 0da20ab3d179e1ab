package app.coroutines3

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import app.settings.AppSettings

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
                presenter.passwordAttempts++
                AppSettings.setString("PASSWORD", password)
                presenter.viewState.hideKeyboard()
                presenter.viewState.showEnterProgress()
                if (System.currentTimeMillis() - presenter.startTime > 15000L) {
                    presenter.passwordAttempts = 0
                }
                presenter.startTime = System.currentTimeMillis()
                // Slow down repeated attempts
                if (presenter.passwordAttempts > 2) {
                    delay((presenter.passwordAttempts - 2) * 2000L)
                }
                val repository = presenter.pultApiRepository
                val result = withContext(repository.dispatchers.io) {
                    repository.login()
                }
                presenter.viewState.hideEnterProgress()
                presenter.handleEvent(result)
            }

            1 -> {
                presenter.viewState.showEnterActivationCodeDialogAgain()
                presenter.viewState.showEnterProgress()
                val repository = presenter.pultApiRepository
                val result = withContext(repository.dispatchers.io) {
                    repository.confirm(password)
                }
                presenter.viewState.hideEnterProgress()
                presenter.handleEvent(result)
            }

            else -> {
                presenter.viewState.showIncorrectPhoneError()
                val repository = presenter.pultApiRepository
                val result = withContext(repository.dispatchers.io) {
                    repository.resend(password)
                }
                presenter.viewState.hideRequestProgress()
                presenter.handleEvent(result)
            }
        }
    }
}
