package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.CoroutineLauncher
import app.di.AppComponentHolder
import app.driver.settings.RadiusState
import app.driverrating.DriverRatingManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.rating.service.RatingService
import app.settings2.PresenterCoroutine
import app.mvp.view.ProfRatingView

@InjectViewState
class LeaguePresenter : MvpPresenter<ProfRatingView>() {
    var page = 0
    var pageSize = 0
    var lastQuery: String? = null
    var lastFilter: String? = null
    var loadJob: Job? = null
    var secondaryJob: Job? = null
    var auxiliaryJob: Job? = null
    /** The feature last picked in the list, sent when its dialog is confirmed. */
    var selectedId: String? = null
    /** The feature whose info was last opened. */
    var infoId: String? = null
    /**
     * Read once when the presenter is built. Later RadiusState changes do not reach these fields.
     */
    val initialGroup = RadiusState.lastGroup
    val initialPlace = RadiusState.lastPlace
    /** The driver's league and the number of its levels, from the last scores load. */
    var league = 0
    var levels = 0
    /** The driver's place in the league, from the last scores load. */
    var position = 0
    /** The league's title and subtitle for the header, from the last scores load. */
    var leagueTitle: String? = null
    var leagueSubtitle: String? = null
    val itemsMap = HashMap<Any, Any?>()
    val items = ArrayList<Any>()
    val ratingService = AppComponentHolder.appComponent.routeProvider.get() as RatingService
    val apiErrorUtils = AppComponentHolder.appComponent.createRouteClient()
    val driverRatingManager = AppComponentHolder.appComponent.geoProvider.get() as DriverRatingManager
    /**
     * A call made while a load is active is dropped, not queued, so its z is ignored.
     */
    fun loadRating(z: Boolean) {
        val job = loadJob
        if (job != null && job.isActive) {
            return
        }
        loadJob = CoroutineLauncher.launch(presenterScope, null, null, PresenterCoroutine(this, z, null, 5), 3)
    }
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadRating(false)
    }
}
