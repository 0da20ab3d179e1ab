/*
 * Runs one of two suspend routines for a ChangePartnerPresenter when this object is invoked as a
 * coroutine body, and the integer kind picks which one. Both routines show progress, run a
 * FranchiseCommandLambda on the repository's io dispatcher and hide progress again. On success
 * they act on the result. On failure they turn the result's error into text through apiErrorUtils,
 * or use the default message when the error is null. The presenter must be set through the
 * secondary constructor before invoke.
 */
package app.coroutines3

import app.api.response.KeyedResultsResponse
import app.data.result.ExtendedStatusResult
import app.orders4.FranchiseCommandLambda
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter

/**
 * Suspend bodies of ChangePartnerPresenter.
 */
class ChangePartnerContinuation() : suspend (CoroutineScope) -> Unit {
    private var presenter: ChangePartnerPresenter? = null
    private var kind = 0

    /** The launch form: kind 0 runs [refreshPartners], any other kind [showPartnerResults]. */
    constructor(presenter: ChangePartnerPresenter, continuation: Continuation<*>?, kind: Int) : this() {
        this.presenter = presenter
        this.kind = kind
    }

    override suspend fun invoke(scope: CoroutineScope) {
        // requireNotNull throws IllegalArgumentException when only the no-argument constructor was
        // used, because presenter then stays null.
        val target = requireNotNull(presenter) { "built without a presenter" }
        if (kind == 0) refreshPartners(target) else showPartnerResults(target)
    }

    // Runs the repository command and reloads the partners on success.
    suspend fun refreshPartners(presenter: ChangePartnerPresenter) {
        presenter.viewState.showProgress()
        val repo = presenter.partnerRepository
        // Command 0 runs off the calling thread, and the cast throws ClassCastException if run()
        // returns any other type.
        val result = withContext(repo.dispatchers.io) { FranchiseCommandLambda(0, repo).run() as ExtendedStatusResult }
        presenter.viewState.hideProgress()
        if (result.isOk()) {
            presenter.loadPartners()
        } else {
            val response = result.error
            presenter.viewState.showMessage(
                response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
            )
        }
    }

    // Loads the partners and shows the list, the empty state or an error.
    suspend fun showPartnerResults(presenter: ChangePartnerPresenter) {
        presenter.viewState.hideMessageBox()
        presenter.viewState.showProgress()
        presenter.viewState.hideMessageBox()
        val repo = presenter.partnerRepository
        val result = withContext(repo.dispatchers.io) { FranchiseCommandLambda(1, repo).run() as ExtendedStatusResult }
        presenter.viewState.hideProgress()
        // Both checks are needed, because an ok result that is not a KeyedResultsResponse takes
        // the error branch, and there a null error falls back to the default message.
        if (result.isOk() && result is KeyedResultsResponse) {
            val results = result.results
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
