/*
 * Runs one of four entry-screen loading steps chosen by mode, each wrapped in view progress calls.
 * Modes 0 and 1 fetch the phone list into savedNumbers or savedLogins. Mode 2 loads settings,
 * clears the diagnostics and signals entry. Any other mode sends the SMS request on the
 * repository's IO dispatcher and passes the reply to handleEvent.
 */
package app.coroutines3

import common.Failure
import common.Success
import app.build.BuildVariantConfig
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import resources.StringIds
import app.api.response.ErrorResponse
import app.api.response.NoDataResponse
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter
import app.utils.AppUtils

/**
 * Implements a suspend function type, so an instance can be launched directly as a coroutine body.
 */
internal class EnterLoadTask(
    private val mode: Int,
    private val presenter: EnterPresenter,
) : suspend (CoroutineScope) -> Unit {

    /** The form EnterPresenter launches: the continuation argument is not used. */
    constructor(presenter: EnterPresenter, continuation: Continuation<*>?, mode: Int) : this(mode, presenter)

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                loadPhones(false)
            }

            1 -> {
                loadPhones(true)
            }

            2 -> {
                presenter.viewState.showLoadSettingsProgress()
                presenter.pultSettings.loadSettings(1000L)
                presenter.viewState.showSettingsLoadProgress()
                AppUtils.diagnostics = null
                presenter.viewState.onEntered()
            }

            else -> {
                presenter.viewState.showEnterProgress()
                val repository = presenter.driverSessionManager
                val deviceCode = BuildVariantConfig.getGcmType()
                val result = withContext(repository.dispatchers.io) {
                    repository.sendSms(deviceCode)
                }
                presenter.viewState.showEnterProgressAgain()
                // hasError is set before handleEvent runs, so handleEvent already sees the flag
                // for NoDataResponse and ErrorResponse replies.
                if (result is NoDataResponse || result is ErrorResponse) {
                    presenter.hasError = true
                }
                presenter.handleEvent(result)
            }
        }
    }

    /**
     * saved true fills savedLogins and false fills savedNumbers, while usingSavedNumbers gets the
     * inverse of saved, so mode 0 sets it true.
     */
    private suspend fun loadPhones(saved: Boolean) {
        presenter.viewState.showPhoneChoiceDialogProgress()
        val snapshot = presenter.crossCityPhonesUtils.B()
        presenter.viewState.hidePhoneChoiceDialogProgress()
        val target = if (saved) {
            presenter.savedLogins
        } else {
            presenter.savedNumbers
        }
        when (snapshot) {
            is Success -> {
                presenter.usingSavedNumbers = !saved
                // The list is replaced only on Success; on Failure it keeps its old contents and
                // the dialog closes with an error message.
                target.clear()
                target.addAll(snapshot.phones)
                presenter.viewState.showItems(target)
            }

            is Failure -> {
                presenter.viewState.hidePhoneChoiceDialog()
                presenter.viewState.showMessage(StringIds.phonesLoadError)
            }
        }
    }
}
