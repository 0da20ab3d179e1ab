/*
 * Gives Moxy the one presenter field of BookOrderDialog, so the library can create a
 * BookOrderPresenter and assign it to the dialog's @InjectPresenter property named presenter.
 */
package ru.seltetia.android.pult.ui.dialog

import app.dialogs.DialogPresenterField
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter

class `BookOrderDialog$$PresentersBinder` : PresenterBinder<BookOrderDialog>() {

    public override fun getPresenterFields(): MutableList<PresenterField<in BookOrderDialog?>?> {
        val fields: MutableList<PresenterField<in BookOrderDialog?>?> = ArrayList<PresenterField<in BookOrderDialog?>?>(1)
        fields.add(DialogPresenterField(BookOrderPresenter::class.java, "presenter", null, 0))
        return fields
    }
}
