package ru.seltetia.android.pult.ui.screens.registration

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationAutoPresenter

open class `RegistrationAutoActivity$$PresentersBinder` : PresenterBinder<RegistrationAutoActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RegistrationAutoActivity>> {
        val list = ArrayList<PresenterField<in RegistrationAutoActivity>>(1)
        list.add(PresentersBinderField(RegistrationAutoPresenter::class.java, "presenter", null, 0))
        return list
    }
}
