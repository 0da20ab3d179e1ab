/*
 * Lists EnterActivity's presenter fields for Moxy: a single PresenterBinder2 entry for
 * EnterPresenter, tied to the field named "presenter", which matches the @InjectPresenter field.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2
import ru.seltetia.android.pult.mvp.presenter.EnterPresenter

class `EnterActivity$$PresentersBinder` : PresenterBinder<EnterActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<in EnterActivity>> {
        return mutableListOf(
            PresenterBinder2(
                EnterPresenter::class.java,
                "presenter",
                null,
                6
            )
        )
    }
}
