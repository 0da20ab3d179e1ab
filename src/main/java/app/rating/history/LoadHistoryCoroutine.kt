package app.rating.history

import app.balance.PultCoroutineTask
import app.data.error.DateBase
import app.dispatch.DispatcherHolder
import app.result.ServiceResult
import kotlinx.coroutines.withContext

// Appends the records of the current period to the loaded history.
internal suspend fun RatingHistoryViewModel.reloadHistory2() {
    val thisRef = this.ratingRepository
    // Uses the current periodNow to periodEnd window as is; nothing here moves it.
    val asyncCall = PultCoroutineTask(thisRef, this.periodNow.getTime(), this.periodEnd.getTime(), null, 15)
    val result = withContext((thisRef.dispatchers as DispatcherHolder).dispatcher, asyncCall) as ServiceResult
    if (result.isSuccess()) {
        // An empty page leaves the state unchanged.
        if ((result.data as Collection<*>).isNotEmpty()) {
            val list = this.history
            list.addAll(result.data as Collection<DateBase>)
            this.setState(HistoryLoaded(list))
        }
        // Once the window starts before periodStart, reachedLimit is set.
        if (this.periodNow.getTimeInMillis() < this.periodStart.getTimeInMillis()) {
            this.reachedLimit = true
            return
        }
        return
    }
    // On failure, history and state stay as they were; only a notification shows.
    this.appNotificationController.show(this.appNotificationBuilder.build(this.context.getString(2131952286)))
}

/**
 * The coroutine block that pages the rating history of [viewModel]. Kind 1 appends the records of
 * the current period window (see reloadHistory2); the scroll listener moves the window first. The
 * continuation parameter keeps the callers' constructor form; it is supplied when the block runs.
 */
class LoadHistoryCoroutine(
    private val viewModel: RatingHistoryViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: kotlin.coroutines.Continuation<*>?,
    private val kind: Int
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        when (kind) {
            1 -> viewModel.reloadHistory2()
            else -> throw IllegalArgumentException("No rating history load of kind $kind")
        }
    }
}
