package ru.seltetia.android.pult.ui.activity.withdraw

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.WithdrawTinkoffPresenter

open class `WithdrawTinkoffActivity$$PresentersBinder` : PresenterBinder<WithdrawTinkoffActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in WithdrawTinkoffActivity>> {
        val list = ArrayList<PresenterField<in WithdrawTinkoffActivity>>(1)
        list.add(PresentersBinderField(WithdrawTinkoffPresenter::class.java, "presenter", null, 29))
        return list
    }
}
