/*
 * Holds the rating history screen's state and paging data: the window from periodNow to periodEnd
 * that loads request, the bound periodStart below which reloadHistory2 sets reachedLimit, the
 * history list that loads clear or append to, and the running loadJob. The state starts as
 * ImageHolder, the only state from which the fragment starts a load.
 */
package app.rating.history

import android.app.Application
import app.coroutine.PultSettings
import app.data.error.DateBase
import app.notification.AppNotificationManager
import app.notification.AppNotificationBuilder
import app.presenter.StateViewModel
import app.rating.service.RatingService
import java.util.Calendar
import kotlinx.coroutines.Job

class RatingHistoryViewModel(
    val context: Application,
    val ratingRepository: RatingService,
    val pultSettings: PultSettings,
    val appNotificationController: AppNotificationManager,
    val appNotificationBuilder: AppNotificationBuilder
) : StateViewModel<Any>() {
    var loadJob: Job? = null
    var reachedLimit: Boolean = false
    val periodStart: Calendar

    /**
     * periodStart is three months before this view model was created.
     */
    init {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -3)
        this.periodStart = calendar
    }

    val periodNow = Calendar.getInstance()
    val periodEnd = Calendar.getInstance()
    val history = ArrayList<DateBase>()

    override fun createInitialState(): Any {
        return ImageHolder
    }
}
