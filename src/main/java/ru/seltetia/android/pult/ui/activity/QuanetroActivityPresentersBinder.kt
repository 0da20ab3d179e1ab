package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.QuanetroPresenter

open class `QuanetroActivity$$PresentersBinder` : PresenterBinder<QuanetroActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in QuanetroActivity>> {
        val list = ArrayList<PresenterField<in QuanetroActivity>>(1)
        list.add(PresentersBinderField(QuanetroPresenter::class.java, "presenter", null, 22))
        return list
    }
}
