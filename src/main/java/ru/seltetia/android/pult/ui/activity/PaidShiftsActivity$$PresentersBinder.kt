/*
 * Tells Moxy which presenter fields PaidShiftsActivity has: a list holding one PresenterBinder2
 * entry, built from the PaidShiftsPresenter class and the name "presenter", which matches the
 * activity's @InjectPresenter field.
 */
package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PaidShiftsPresenter

class `PaidShiftsActivity$$PresentersBinder` : PresenterBinder<PaidShiftsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in PaidShiftsActivity>> {
        // A new mutable list is built on each call.
        return mutableListOf<PresenterField<in PaidShiftsActivity>>(
            PresenterBinder2(
                PaidShiftsPresenter::class.java,
                "presenter",
                null,
                17
            )
        )
    }
}
