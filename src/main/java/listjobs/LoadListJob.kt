package listjobs

import app.orders4.GetOrderLambda
import app.settings.PendingKey
import app.util.AppUtils
import app.util4.formatCoordinate
import gruzdata.GruzOptions
import kotlin.coroutines.Continuation
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowPresenter

/**
 * Runs a list load of the tomorrow settings, selected by [kind], on [presenter]. The continuation
 * parameter keeps the callers' constructor signature; the continuation is supplied when the block
 * is invoked.
 */
class LoadListJob(
    private val presenter: APSettGruzTomorrowPresenter,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            7 -> loadTomorrow()
            else -> throw IllegalArgumentException("Unknown load kind $kind")
        }
        return Unit
    }

    /**
     * Loads the order for tomorrow (kind 7, started by APSettGruzTomorrowPresenter.loadTomorrow) and
     * shows it: the radius, the count, the switch and the home point, under the title stored for
     * that point when the address was picked. A failed load shows the connection message box.
     */
    private suspend fun loadTomorrow() {
        presenter.loadInProgress = true
        presenter.viewState.hideMessageBox()
        presenter.viewState.showProgressLayout()
        val repository = presenter.bookApplicationRepository
        val result = withContext(repository.dispatchers.io) { GetOrderLambda(repository, 1).invoke() }
        presenter.viewState.hideProgressLayout()
        presenter.loadInProgress = false
        if (result.isOk && result is GruzOptions) {
            presenter.loadedOptions = result
            presenter.radius = result.radius
            presenter.isTomorrow = result.isTomorrow
            presenter.count = result.count
            val point = result.homeAddress
            presenter.homeAddress = point
            presenter.actionMessage = point?.let {
                AppUtils.getTemporaryValue(
                    PendingKey.LAST_RESERVATION_ADDRESS,
                    "${it.latitude.formatCoordinate()},${it.longitude.formatCoordinate()}"
                )
            }
            presenter.viewState.selectRadius(result.radius)
            presenter.viewState.setCurrentStep(result.count)
            presenter.viewState.setButtonEnabled(result.isTomorrow)
            val title = presenter.actionMessage
            if (!title.isNullOrEmpty()) {
                presenter.viewState.showWarning(title)
            } else if (point != null) {
                presenter.viewState.showLocation(point)
            } else {
                presenter.viewState.setSelectedAddress()
            }
        } else if (!result.isOk) {
            presenter.viewState.showMessageBox()
        }
    }
}
