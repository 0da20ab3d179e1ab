package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MinimalkasPresenter

/**
 * Lists the single presenter field Moxy injects: presenter, of type MinimalkasPresenter.
 */
class `MinimalkasActivity$$PresentersBinder` : PresenterBinder<MinimalkasActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in MinimalkasActivity>> {
        return mutableListOf(
            PresenterBinder2(MinimalkasPresenter::class.java, "presenter", null, 12)
        )
    }
}
