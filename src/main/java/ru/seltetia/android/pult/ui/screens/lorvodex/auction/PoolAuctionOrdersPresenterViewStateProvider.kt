package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import app.orders3.OrdersAuctionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name
class `PoolAuctionOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new OrdersAuctionViewState.
     */
    override fun getViewState(): MvpViewState<out MvpView> = OrdersAuctionViewState()
}
