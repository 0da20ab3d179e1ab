package ru.seltetia.android.pult.ui.screens.registration

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.ui.screens.registration.mvp.RegistrationDriverPresenter

open class `RegistrationDriverActivity$$PresentersBinder` : PresenterBinder<RegistrationDriverActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RegistrationDriverActivity>> {
        val list = ArrayList<PresenterField<in RegistrationDriverActivity>>(1)
        list.add(PresentersBinderField(RegistrationDriverPresenter::class.java, "presenter", null, 1))
        return list
    }
}
