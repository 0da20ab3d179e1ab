/*
 * Tells moxy that MainActivity has one presenter field, named "presenter" and typed MainPresenter,
 * so moxy can inject it.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2
import ru.seltetia.android.pult.mvp.presenter.MainPresenter

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in MainActivity>> {
        // Capacity 1 matches the single annotated presenter field.
        val result = ArrayList<PresenterField<in MainActivity>>(1)
        result.add(
            PresenterBinder2(
                MainPresenter::class.java, "presenter", null,
                11
            )
        )
        return result
    }
}
