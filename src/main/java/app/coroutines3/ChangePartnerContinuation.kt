package app.coroutines3

import app.api.response.KeyedResultsResponse
import app.orders4.FranchiseCommandLambda
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter

/**
 * Suspend bodies of ChangePartnerPresenter.
 */
class ChangePartnerContinuation {

    // Runs the repository command and reloads the partners on success.
    suspend fun refreshPartners(presenter: ChangePartnerPresenter) {
        presenter.viewState.showProgress()
        val repo = presenter.changePartnerRepository
        // On success the partners are reloaded through loadPartners. Nothing from this result is
        // shown.
        val result = withContext(repo.dispatchers.io, FranchiseCommandLambda(repo, null, 0))
        presenter.viewState.hideProgress()
        if (result.isOk()) {
            presenter.loadPartners()
        } else {
            // With a null error, the default message is used.
            val response = result.error
            presenter.viewState.showMessage(
                response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
            )
        }
    }

    // Loads the partners and shows the list, the empty state or an error.
    suspend fun showPartnerResults(presenter: ChangePartnerPresenter) {
        // Earlier error and empty states are cleared so only the loading indicator shows during
        // the request.
        presenter.viewState.hideMessageBox()
        presenter.viewState.showProgress()
        presenter.viewState.hideMessageBox()
        val repo = presenter.changePartnerRepository
        val result = withContext(repo.dispatchers.io, FranchiseCommandLambda(repo, null, 1))
        presenter.viewState.hideProgress()
        // An ok result that is not a KeyedResultsResponse falls into the error branch. It may
        // carry no error, which gives the default message.
        if (result.isOk() && result is KeyedResultsResponse) {
            val results = result.getResults()
            // An empty list shows the empty state instead of an empty partner list.
            if (results.isNotEmpty()) {
                presenter.viewState.showPartners(results)
            } else {
                presenter.viewState.showMessageBox()
            }
        } else {
            val response = result.error
            presenter.viewState.showWarning(
                response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
            )
        }
    }
}
