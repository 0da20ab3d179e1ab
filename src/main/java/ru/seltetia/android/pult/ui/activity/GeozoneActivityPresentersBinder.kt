/*
 * Tells Moxy which presenter fields GeozoneActivity has. The list holds a single entry, so Moxy
 * supplies one GeozonePresenter to the activity's presenter property.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2
import ru.seltetia.android.pult.mvp.presenter.GeozonePresenter

class `GeozoneActivity$$PresentersBinder` : PresenterBinder<GeozoneActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in GeozoneActivity>> {
        val PresenterFields = ArrayList<PresenterField<in GeozoneActivity>>(1)
        // The name must match the @InjectPresenter property in GeozoneActivity.
        PresenterFields.add(
            PresenterBinder2(
                GeozonePresenter::class.java,
                "presenter",
                null,
                9
            )
        )
        return PresenterFields
    }

}
