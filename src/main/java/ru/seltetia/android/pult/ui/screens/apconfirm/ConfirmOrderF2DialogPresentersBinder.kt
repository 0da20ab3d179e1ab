/*
 * Gives Moxy the dialog's only presenter field, "presenter" of type ConfirmOrderF2Presenter, so
 * Moxy can inject it into the activity.
 */
package ru.seltetia.android.pult.ui.screens.apconfirm

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `ConfirmOrderF2Dialog$$PresentersBinder` : PresenterBinder<ConfirmOrderF2Dialog>() {
    public override fun getPresenterFields(): List<PresenterField<in ConfirmOrderF2Dialog>> {
        val list = ArrayList<PresenterField<in ConfirmOrderF2Dialog>>(1)
        list.add(PresenterBinder2(ConfirmOrderF2Presenter::class.java, "presenter", null, 13))
        return list
    }
}
