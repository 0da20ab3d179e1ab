package app.tasks

import app.error.ErrorCodeException
import app.key.ApiResult
import app.key.FailureCode
import app.query.QueryBuilder
import app.servers.RequestType
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter

/**
 * Runs a presenter's suspend block, selected by [kind], on [target], [first] and [second]. The
 * continuation parameter keeps the callers' constructor signature; the continuation is supplied
 * when the block is invoked.
 */
class PresenterTask(
    private val target: Any?,
    private val first: Any?,
    private val second: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            6 -> buyPaidShift(target as PaidShiftsPresenter, first as Int, second as Int?)
            else -> throw IllegalArgumentException("Unknown task kind $kind")
        }
        return Unit
    }

    /**
     * Buys the paid shift [periodId] (kind 6, started by UiActionDispatcher kind 20 when the buy
     * dialog is confirmed); [day] is the chosen weekday of a day-of-week shift, null otherwise. On
     * success the bought page is shown and the lists load again; a balance too low for the shift
     * gets its own dialog, any other failure the server's message or the default one.
     */
    private suspend fun buyPaidShift(presenter: PaidShiftsPresenter, periodId: Int, day: Int?) {
        presenter.viewState.showBuyProgress()
        val repository = presenter.shiftRepository
        val result = withContext(repository.dispatchers.io) {
            val type = RequestType.BUY_PAID_SHIFT
            val request = ApiResult.toRequest(repository, type)
            QueryBuilder.putInt(request, "period_id", periodId)
            if (day != null) {
                QueryBuilder.putInt(request, "shift_id", day)
            }
            repository.request(type, request)
        }
        presenter.viewState.hideBuyProgress()
        if (result.isOk) {
            presenter.viewState.goToBoughtPage()
            // This job is the presenter's load job and ends here, so it no longer holds off the
            // reload of the lists.
            presenter.loadJob = null
            presenter.loadPaidShifts()
        } else {
            val error = result.error
            if ((error as? ErrorCodeException)?.error?.data == FailureCode.NOT_ENOUGHT_DRIVER_BALANCE_MIN) {
                presenter.viewState.showNotEnoughMoneyDialog()
            } else {
                val errorUtils = presenter.dispatcherProvider
                presenter.viewState.showMessage(
                    error?.let { errorUtils.resolveErrorMessage(it) } ?: errorUtils.getDefaultErrorMessage()
                )
            }
        }
    }
}
