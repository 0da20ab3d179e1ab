/*
 * Gives Moxy the one presenter field of ILSOrdersDialog, naming the presenter property and the
 * ILSOrdersPresenter class, so the library can create that presenter and assign it there.
 */
package ru.seltetia.android.pult.ui.dialog

import app.dialogs.DialogPresenterField
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter

class `ILSOrdersDialog$$PresentersBinder` : PresenterBinder<ILSOrdersDialog>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in ILSOrdersDialog?>?> {
        val fields: MutableList<PresenterField<in ILSOrdersDialog?>?> = ArrayList<PresenterField<in ILSOrdersDialog?>?>(1)
        fields.add(DialogPresenterField(ILSOrdersPresenter::class.java, "presenter", null, 1))
        return fields
    }
}
