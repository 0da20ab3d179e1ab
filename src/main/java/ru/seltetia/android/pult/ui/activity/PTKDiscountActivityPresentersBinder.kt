/*
 * Gives Moxy the presenter fields of PTKDiscountActivity as a one-element list. The list holds a
 * PresenterBinder2 for PTKDiscountPresenter, keyed by the string "presenter". That string matches
 * the name of the activity's @InjectPresenter property.
 */
package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import java.util.ArrayList
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PTKDiscountPresenter

open class `PTKDiscountActivity$$PresentersBinder` : PresenterBinder<PTKDiscountActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PTKDiscountActivity>> {
        val presenterFields: MutableList<PresenterField<in PTKDiscountActivity>> = ArrayList(1)
        presenterFields.add(
            PresenterBinder2(
                PTKDiscountPresenter::class.java,
                "presenter",
                null,
                16
            )
        )
        return presenterFields
    }
}
