package app.coroutines3

import app.api.response.QuestionsResponse
import app.settings.AppSettings
import ru.seltetia.android.pult.mvp.presenter.RateFranchPresenter

/**
 * kind 0 loads the list, 1 sends an evaluation with no ids, and any other value sends the pending
 * ids.
 */
class RateFranchLoader(
    private val kind: Int,
    private val presenter: RateFranchPresenter
) {
    suspend fun load() {
        when (kind) {
            0 -> {
                val data = presenter.pendingItems
                presenter.viewState.showLoading()
                presenter.viewState.resetError()

                val r = presenter.repository.getFranches()
                presenter.viewState.hideLoading()

                if (r.isOk() && r is QuestionsResponse) {
                    // pendingItems is replaced rather than appended to, so a repeated load keeps
                    // no stale entries.
                    data.clear()
                    data.addAll(r.questions)
                    if (data.isNotEmpty()) {
                        presenter.viewState.showFranchises(data)
                    } else {
                        // An empty list clears the stored rated and required flags and the
                        // postpone timestamp, then closes the screen.
                        AppSettings.remove(AppSettings.rateFranchWasRated.key)
                        AppSettings.remove(AppSettings.rateFranchRequired.key)
                        AppSettings.remove(AppSettings.rateFranchPostponeTimestamp.key)
                        presenter.viewState.showEmptyState()
                        presenter.viewState.close()
                    }
                } else {
                    // An error text appears only when a response exists and yields a message; the
                    // load-failed state shows either way.
                    if (r.response != null) {
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }?.let {
                            presenter.viewState.showError(it)
                        }
                    }
                    presenter.viewState.showLoadFailed()
                }
            }
            1 -> {
                presenter.viewState.showLoading()
                val r = presenter.repository.setFranchesEvaluation()
                presenter.viewState.hideLoading()

                if (r.isOk()) {
                    presenter.viewState.showRateSuccess()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showError(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
            else -> {
                presenter.viewState.showLoading()
                // Ids are joined with "|", so ids 3 and 7 give "3|7".
                val ids = presenter.pendingItems.joinToString("|", transform = { it.id.toString() })
                val r = presenter.repository.setFranchesEvaluation(ids)
                presenter.viewState.hideLoading()

                if (r.isOk()) {
                    presenter.viewState.showRateSuccess()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showError(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
        }
    }
}
