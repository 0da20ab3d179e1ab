/*
 * Registers SupportDialogActivity's one presenter field with Moxy: getPresenterFields returns a
 * one-element list describing a SupportDialogPresenter injected into the field named "presenter".
 */
package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2
import ru.seltetia.android.pult.mvp.presenter.SupportDialogPresenter

class `SupportDialogActivity$$PresentersBinder` : PresenterBinder<SupportDialogActivity>() {
    override fun getPresenterFields(): List<PresenterField<in SupportDialogActivity>> {
        val list = ArrayList<PresenterField<in SupportDialogActivity>>(1)
        list.add(PresenterBinder2(SupportDialogPresenter::class.java, "presenter", null, 21))
        return list
    }
}
