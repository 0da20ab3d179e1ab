package driverdata

import app.rating.service.FetchRatingsLambda
import app.rating.service.RatingService
import app.rating.service.RatingType
import kotlinx.coroutines.CoroutineScope

/**
 * One rating request of [repository], run inside the caller's coroutine. [kind] is the ordinal of
 * the rating request type: 0 the driver's rating history, 1 the detailed rating, 2 the scores.
 */
class RatingRequestCoroutine(val repository: RatingService, val kind: Int) {
    suspend fun invoke(scope: CoroutineScope): Any = FetchRatingsLambda(repository, RatingType.values()[kind]).run()
}
