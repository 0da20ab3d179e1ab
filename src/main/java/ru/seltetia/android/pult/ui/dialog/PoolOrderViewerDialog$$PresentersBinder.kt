/*
 * Gives Moxy the single presenter field of PoolOrderViewerDialog. It is a DialogPresenterField for
 * PoolOrderViewerPresenter, bound to the field named "presenter", with a null tag argument and the
 * value 2.
 */
package ru.seltetia.android.pult.ui.dialog

import app.dialogs.DialogPresenterField
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter

open class `PoolOrderViewerDialog$$PresentersBinder` : PresenterBinder<PoolOrderViewerDialog>() {

    override fun getPresenterFields(): List<PresenterField<in PoolOrderViewerDialog>> {
        val result = ArrayList<PresenterField<in PoolOrderViewerDialog>>(1)
        result.add(DialogPresenterField(
            PoolOrderViewerPresenter::class.java,
            "presenter",
            null,
            2))
        return result
    }
}
