package tasks

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.mvp.presenter.MainPresenter
import kotlin.coroutines.Continuation

/**
 * Asks the store whether a flexible update of the app can be installed and, when it can, offers
 * it on the main screen. [kind] tells the callers' uses apart; every use so far is 0.
 */
class InAppUpdateTask(
    private val presenter: MainPresenter,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (presenter.inAppUpdateManager.isFlexibleUpdateAvailable()) {
            presenter.viewState.showUpdateAvailableDialog()
        }
    }
}
