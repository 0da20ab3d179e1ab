/*
 * A state view model with a repository and a job slot; its state starts as HashStateHolder.
 */
package app.rating.history

import app.presenter.StateViewModel
import app.rating.service.RatingService
import kotlinx.coroutines.Job

class RatingViewModelBase(val ratingRepository: RatingService) : StateViewModel<Any>() {
    var loadJob: Job? = null

    override fun createInitialState(): Any {
        return HashStateHolder
    }
}
