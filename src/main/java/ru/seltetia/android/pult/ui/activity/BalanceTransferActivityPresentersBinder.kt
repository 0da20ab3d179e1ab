package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.BalanceTransferPresenter

open class `BalanceTransferActivity$$PresentersBinder` : PresenterBinder<BalanceTransferActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in BalanceTransferActivity>> {
        val list = ArrayList<PresenterField<in BalanceTransferActivity>>(1)
        list.add(PresentersBinderField(BalanceTransferPresenter::class.java, "presenter", null, 3))
        return list
    }
}
