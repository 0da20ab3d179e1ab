package ru.seltetia.android.pult.mvp.presenter

import app.di.AppComponentHolder
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.MvpView
import app.orders4.BalanceService

/**
 * This presenter is typed to plain MvpView, so it sends no view commands. Its view state is
 * EmptyViewState.
 */
@InjectViewState
class StatisticsPresenter : MvpPresenter<MvpView>() {
    
    init {
        val component = AppComponentHolder.getAppComponent()
        val balanceService = component.balanceServiceProvider.get() as BalanceService
        component.createRouteClient()
    }
}
