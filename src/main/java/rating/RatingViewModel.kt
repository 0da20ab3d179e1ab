/*
 * View model for the rating screen. Its state starts as InitialState, and onInit launches the load
 * through PresenterCoroutine.
 */
package rating

import app.coroutines4.PresenterCoroutine
import app.presenter.StateViewModel
import app.rating.service.RatingService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.data.error.TimeSlot as RatingItem

internal class RatingViewModel(internal val ratingRepository: RatingService) :
    StateViewModel<ViewState>() {

    /**
     * Kept so onInit can tell whether a load is still active.
     */
    private var job : Job? = null
    val ratings = arrayListOf<RatingItem>()

    override fun createInitialState(): ViewState {
        return InitialState
    }

    override fun onInit() {
        val j = job
        // Don't start another load while one is still running.
        if (j?.isActive == true) {return}

        // Once the previous job has completed or been cancelled, a new call starts a fresh load.
        job = launch {
            PresenterCoroutine(this@RatingViewModel, 14)(null)
        }
    }
}
