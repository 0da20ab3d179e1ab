package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ChangePartnerPresenter

/** Moxy's binder of [ChangePartnerActivity]: its presenter field, index 4 of [PresenterBinder2]. */
class `ChangePartnerActivity$$PresentersBinder` : PresenterBinder<ChangePartnerActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in ChangePartnerActivity>> {
        return mutableListOf<PresenterField<in ChangePartnerActivity>>(
            PresenterBinder2(
                ChangePartnerPresenter::class.java,
                "presenter",
                null,
                4
            )
        )
    }
}
