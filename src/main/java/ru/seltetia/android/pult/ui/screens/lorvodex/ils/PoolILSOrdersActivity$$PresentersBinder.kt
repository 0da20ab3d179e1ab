package ru.seltetia.android.pult.ui.screens.lorvodex.ils

import app.callbacks.PresenterBinder2 as PresenterFieldHolder
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/** Moxy finds this binder by its class name and injects the ILS pool's presenter (binder kind 27). */
open class `PoolILSOrdersActivity$$PresentersBinder` : PresenterBinder<PoolILSOrdersActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PoolILSOrdersActivity>> {
        val presenters = ArrayList<PresenterField<in PoolILSOrdersActivity>>(1)
        presenters.add(PresenterFieldHolder(PoolILSOrdersPresenter::class.java, "presenter", null, 27))
        return presenters
    }
}
