/*
 * RateFranchLoader runs one of three rating actions for a RateFranchPresenter, chosen by `kind`.
 * Kind 0 loads questions into presenter.pendingItems. Kind 1 runs RateFranchCommandJob with the
 * value 1. Any other kind sends the keys of the pending items through DispatchingSuspendLambda.
 * pendingItems is the shared state: the load branch fills it and the last branch reads it, so that
 * branch expects the list to hold RateFranchModel items.
 */
package app.coroutines3

import app.api.response.RateFranchQuestionsResponse
import app.data.result.StatusResult
import app.parking.data.RateFranchModel
import app.orders4.RateFranchCommandJob
import app.settings.AppSettings
import ru.seltetia.android.pult.mvp.presenter.RateFranchPresenter

class RateFranchLoader(
    private val kind: Int,
    private val presenter: RateFranchPresenter
) {
    suspend fun load() {
        when (kind) {
            0 -> {
                // `data` is the presenter's own list, so clearing and refilling it changes what
                // the last branch later reads.
                val data = presenter.pendingItems
                presenter.viewState.showLoadingProgress()
                presenter.viewState.hideMessageBox()

                val r = presenter.franchRepository.loadFranchises()
                presenter.viewState.hideLoadingProgress()

                if (r.isOk() && r is RateFranchQuestionsResponse) {
                    data.clear()
                    // Only RateFranchModel elements are kept. A response holding nothing but other
                    // types therefore counts as empty.
                    data.addAll(r.questions.filterIsInstance<RateFranchModel>())
                    if (data.isNotEmpty()) {
                        presenter.viewState.showQuestions(data)
                    } else {
                        // When no questions come back, the three stored rating settings are
                        // removed, then the view shows its message and closes.
                        AppSettings.remove(AppSettings.rateFranchWasRated.key)
                        AppSettings.remove(AppSettings.rateFranchRequired.key)
                        AppSettings.remove(AppSettings.rateFranchPostponeTimestamp.key)
                        presenter.viewState.showNoQuestionsMessage()
                        presenter.viewState.close()
                    }
                } else {
                    // A message is shown only when the response is non-null and resolves to a
                    // message. The message box is shown in either case.
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showMessage(it)
                        }
                    }
                    presenter.viewState.showMessageBox()
                }
            }
            1 -> {
                presenter.viewState.showLoadingProgress()
                val r = RateFranchCommandJob(presenter.franchRepository, 1)()
                presenter.viewState.hideLoadingProgress()

                if (r.isOk()) {
                    presenter.viewState.showSuccessMessage()
                    presenter.viewState.close()
                } else {
                    // Unlike a load failure, a failure here falls back to the default message when
                    // there is no response.
                    presenter.viewState.showMessage(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
            else -> {
                presenter.viewState.showLoadingProgress()
                // Each pending item is cast to RateFranchModel and its key is taken. Keys "a" and
                // "b" give "a|b". Any item of another type throws ClassCastException.
                val ids = presenter.pendingItems.joinToString("|", transform = { (it as RateFranchModel).key })
                val r = DispatchingSuspendLambda(presenter.franchRepository, ids, null, 28).invoke(null) as StatusResult
                presenter.viewState.hideLoadingProgress()

                // Success and failure are handled the same way as in kind 1.
                if (r.isOk()) {
                    presenter.viewState.showSuccessMessage()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showMessage(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
        }
    }
}
