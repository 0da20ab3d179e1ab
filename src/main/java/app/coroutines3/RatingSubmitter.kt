/*
 * Sends a driver rating to the rating service, either with the presenter's league or by key only,
 * and updates the league screen from the outcome. Both methods follow the same path. They show
 * progress and send on the repository's IO dispatcher. On success they reload the rating and start
 * a work session; otherwise they hide progress and report the failure.
 */
package app.coroutines3

import app.error.ErrorCode
import app.error.TypedException
import app.settings2.WorkStatusManager
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

class RatingSubmitter(
    private val presenter: LeaguePresenter,
    private val ratingId: String
) {
    suspend fun submitRating() {
        val vs = presenter.viewState
        vs.showLoadingProgress()
        val repository = presenter.ratingService
        // The league the last scores load put on the presenter.
        val league = presenter.league
        val result = withContext(repository.dispatchers.io) {
            repository.sendRating(ratingId, league)
        }
        // On success progress is not hidden; the rating reload (loadRating(true)) starts before the session.
        if (result.isOk) {
            presenter.loadRating(true)
            WorkStatusManager.startSession()
        } else {
            vs.hideLoadingProgress()
            val error = result.error
            // TRY_AGAIN is handled apart from other errors: the rating is refreshed and the
            // try-again string is selected instead of showing an error text.
            if ((error as? TypedException)?.errorType == ErrorCode.TRY_AGAIN) {
                presenter.driverRatingManager.refreshRating(true)
                vs.setSelectedPosition(R.string.rating_try_again)
            } else {
                // Uses the default message when there is no error or it resolves to null.
                val msg = error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                vs.showErrorText(msg)
            }
        }
    }

    /**
     * Same flow as submitRating, but it sends only ratingId through sendRatingKey, without the
     * league.
     */
    suspend fun submitRatingFromKey() {
        val vs = presenter.viewState
        vs.showLoadingProgress()
        val repository = presenter.ratingService
        val result = withContext(repository.dispatchers.io) {
            repository.sendRatingKey(ratingId)
        }
        if (result.isOk) {
            presenter.loadRating(true)
            WorkStatusManager.startSession()
        } else {
            vs.hideLoadingProgress()
            val error = result.error
            if ((error as? TypedException)?.errorType == ErrorCode.TRY_AGAIN) {
                presenter.driverRatingManager.refreshRating(true)
                vs.setSelectedPosition(R.string.rating_try_again)
            } else {
                val msg = error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                vs.showErrorText(msg)
            }
        }
    }
}
