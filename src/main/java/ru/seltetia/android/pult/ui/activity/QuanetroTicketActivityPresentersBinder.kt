package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter

open class `QuanetroTicketActivity$$PresentersBinder` : PresenterBinder<QuanetroTicketActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in QuanetroTicketActivity>> {
        val list = ArrayList<PresenterField<in QuanetroTicketActivity>>(1)
        list.add(PresentersBinderField(QuanetroTicketPresenter::class.java, "presenter", null, 23))
        return list
    }
}
