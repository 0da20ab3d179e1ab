/*
 * Tells moxy that MainOtherOrdersChildFragment has a single presenter field, named "presenter", to
 * be filled with a MainOtherOrdersChildPresenter.
 */
package ru.seltetia.android.pult.ui.screens.main.orders

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MainOtherOrdersChildPresenter

class `MainOtherOrdersChildFragment$$PresentersBinder` :
    PresenterBinder<MainOtherOrdersChildFragment>() {

    /**
     * Builds a fresh list on each call, sized for its one entry.
     */
    override fun getPresenterFields(): MutableList<PresenterField<in MainOtherOrdersChildFragment>> {
        val fields = ArrayList<PresenterField<in MainOtherOrdersChildFragment>>(1)
        fields.add(
            PresenterBinder2(
                MainOtherOrdersChildPresenter::class.java,
                "presenter",
                null,
                20
            )
        )
        return fields
    }
}
