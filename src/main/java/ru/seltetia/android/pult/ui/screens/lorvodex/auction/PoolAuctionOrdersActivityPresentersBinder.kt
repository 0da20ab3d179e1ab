package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.callbacks.PresenterBinder2 as PresentersBinderField

open class `PoolAuctionOrdersActivity$$PresentersBinder` : PresenterBinder<PoolAuctionOrdersActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PoolAuctionOrdersActivity>> {
        val list = ArrayList<PresenterField<in PoolAuctionOrdersActivity>>(1)
        list.add(PresentersBinderField(PoolAuctionOrdersPresenter::class.java, "presenter", null, 25))
        return list
    }
}
