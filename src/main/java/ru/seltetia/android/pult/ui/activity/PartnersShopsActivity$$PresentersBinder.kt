package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter

/** Moxy's binder of [PartnersShopsActivity]: its presenter field, index 18 of [PresenterBinder2]. */
class `PartnersShopsActivity$$PresentersBinder` : PresenterBinder<PartnersShopsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PartnersShopsActivity>> {
        return mutableListOf(
            PresenterBinder2(PartnersShopsPresenter::class.java, "presenter", null, 18)
        )
    }
}
