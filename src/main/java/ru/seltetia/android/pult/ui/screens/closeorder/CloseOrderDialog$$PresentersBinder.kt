/*
 * Registers CloseOrderDialog's single presenter field with Moxy by returning a one-element list
 * that binds CloseOrderPresenter under the field name "presenter".
 */
package ru.seltetia.android.pult.ui.screens.closeorder

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `CloseOrderDialog$$PresentersBinder` : PresenterBinder<CloseOrderDialog>() {

    override fun getPresenterFields(): MutableList<PresenterField<in CloseOrderDialog>> {
        // Capacity 1 matches the one field added below.
        val result = ArrayList<PresenterField<in CloseOrderDialog>>(1)
        result.add(
            PresenterBinder2(CloseOrderPresenter::class.java, "presenter", null, 16)
        )
        return result
    }
}
