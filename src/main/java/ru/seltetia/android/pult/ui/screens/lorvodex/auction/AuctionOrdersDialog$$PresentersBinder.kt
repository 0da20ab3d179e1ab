package ru.seltetia.android.pult.ui.screens.lorvodex.auction

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.callbacks.PresenterBinder2 as PresentersBinderField

open class `AuctionOrdersDialog$$PresentersBinder` : PresenterBinder<AuctionOrdersDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<in AuctionOrdersDialog>> {
        val list = ArrayList<PresenterField<in AuctionOrdersDialog>>(1)
        list.add(PresentersBinderField(PoolAuctionOrdersPresenter::class.java, "presenter", null, 24))
        return list
    }
}
