package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.RefillBalancePresenter

open class `RefillBalanceActivity$$PresentersBinder` : PresenterBinder<RefillBalanceActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RefillBalanceActivity>> {
        val list = ArrayList<PresenterField<in RefillBalanceActivity>>(1)
        list.add(PresentersBinderField(RefillBalancePresenter::class.java, "presenter", null, 20))
        return list
    }
}
