/*
 * Lists the single presenter field of ConfirmOrderActivity for the presenter framework:
 * ConfirmOrderPresenter's class, the field name "presenter", a null argument and the value 12.
 */
package ru.seltetia.android.pult.ui.screens.apconfirm

import app.callbacks.PresenterBinder2 as BoundPresenterField

import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `ConfirmOrderActivity$$PresentersBinder` : PresenterBinder<ConfirmOrderActivity>() {
    override fun getPresenterFields(): List<PresenterField<in ConfirmOrderActivity>> {
        val list = ArrayList<PresenterField<in ConfirmOrderActivity>>(1)
        list.add(BoundPresenterField(ConfirmOrderPresenter::class.java, "presenter", null, 12))
        return list
    }
}
