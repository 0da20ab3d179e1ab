/*
 * Gives Moxy one PresenterField, telling it to fill the fragment's "presenter" property with a
 * PoolChecklistOrdersPresenter.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.checklist

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

// Moxy finds this binder by its class name
class `PoolChecklistOrdersFragment$$PresentersBinder` : PresenterBinder<PoolChecklistOrdersFragment?>() {
    override fun getPresenterFields(): MutableList<PresenterField<in PoolChecklistOrdersFragment?>> {
        // The list holds exactly one field because the fragment has one injected presenter.
        val list = ArrayList<PresenterField<in PoolChecklistOrdersFragment?>>(1)
        list.add(PresenterBinder2(PoolChecklistOrdersPresenter::class.java, "presenter", null, 26))
        return list
    }
}
