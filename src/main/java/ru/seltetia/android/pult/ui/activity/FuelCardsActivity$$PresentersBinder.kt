package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.FuelCardsPresenter

/**
 * Lists the single presenter field Moxy injects: presenter, of type FuelCardsPresenter.
 */
class `FuelCardsActivity$$PresentersBinder` : PresenterBinder<FuelCardsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in FuelCardsActivity>> {
        return mutableListOf(
            PresenterBinder2(FuelCardsPresenter::class.java, "presenter", null, 7)
        )
    }
}
