/*
 * Holds the fuel card screen's state: the card record, the card list, and the load and refill
 * jobs. The session storage and the error mapper are taken from the app component at construction.
 * On the first view attach the presenter launches PresenterCoroutine mode 17 in the presenter
 * scope, so the work runs until that scope ends. That launch is the only work the presenter starts
 * on its own here.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.PresenterCoroutine

import app.di.AppComponentHolder

import app.mvp.view.FuelCardsView

import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job

import id.VehicleRecord

import app.orders4.FuelCardsRepository

import app.util4.ErrorMessageMapper

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

@InjectViewState
class FuelCardsPresenter : MvpPresenter<FuelCardsView>() {
    var fuelCards: VehicleRecord? = null

    var loadJob: Job? = null

    /** The running card refill; a refill is not started while this one is active. */
    var refillJob: Job? = null

    val cards = ArrayList<Any>()

    val sessionStorage: FuelCardsRepository
    val apiErrorUtils: ErrorMessageMapper

    init {
        val appComponent = AppComponentHolder.getAppComponent()
        
        sessionStorage = appComponent.getSessionStorage()
        apiErrorUtils = appComponent.getApiErrorUtils()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        
        CoroutineLauncher.launch(
            presenterScope, null, null,
            PresenterCoroutine(this, null, 17),
            3
        )
    }
}
