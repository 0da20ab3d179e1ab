/*
 * Tells Moxy that GFMotivationActivity has one presenter to inject: a GFMotivationPresenter bound
 * to the activity's field named "presenter".
 */
package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.GFMotivationPresenter

class `GFMotivationActivity$$PresentersBinder` : PresenterBinder<GFMotivationActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in GFMotivationActivity>> {
        return mutableListOf(
            PresenterBinder2(GFMotivationPresenter::class.java, "presenter", null, 8)
        )
    }
}
