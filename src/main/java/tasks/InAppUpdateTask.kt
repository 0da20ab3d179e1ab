package tasks

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.android.pult.mvp.presenter.MainPresenter
import kotlin.coroutines.Continuation

/**
 * In-app update steps of the main screen, selected by [kind]: 0 asks the store whether a flexible
 * update of the app can be installed and, when it can, offers it; 1 installs a downloaded update
 * (the restart button of the "update downloaded" dialog).
 */
class InAppUpdateTask(
    private val presenter: MainPresenter,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> if (presenter.inAppUpdateManager.isFlexibleUpdateAvailable()) {
                presenter.viewState.showUpdateAvailableDialog()
            }
            else -> presenter.inAppUpdateManager.completeUpdate()
        }
    }
}
