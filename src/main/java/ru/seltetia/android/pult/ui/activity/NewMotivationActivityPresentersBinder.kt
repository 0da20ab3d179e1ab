/*
 * Tells Moxy which presenter fields NewMotivationActivity has so it can create and inject them;
 * the only entry is the presenter field of type NewMotivationPresenter.
 */
package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.NewMotivationPresenter

class `NewMotivationActivity$$PresentersBinder` : PresenterBinder<NewMotivationActivity>() {
    override fun getPresenterFields(): List<PresenterField<in NewMotivationActivity>> {
        val presenterFields = ArrayList<PresenterField<in NewMotivationActivity>>(1)
        presenterFields.add(PresenterBinder2(NewMotivationPresenter::class.java, "presenter", null, 13))
        return presenterFields
    }
}
