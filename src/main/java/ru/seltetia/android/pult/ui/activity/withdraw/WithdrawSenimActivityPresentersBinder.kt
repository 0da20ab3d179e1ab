package ru.seltetia.android.pult.ui.activity.withdraw

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.WithdrawSenimPresenter

open class `WithdrawSenimActivity$$PresentersBinder` : PresenterBinder<WithdrawSenimActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in WithdrawSenimActivity>> {
        val list = ArrayList<PresenterField<in WithdrawSenimActivity>>(1)
        list.add(PresentersBinderField(WithdrawSenimPresenter::class.java, "presenter", null, 28))
        return list
    }
}
