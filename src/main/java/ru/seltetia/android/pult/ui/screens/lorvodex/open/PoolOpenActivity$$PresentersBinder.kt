/*
 * Tells the presenter framework that PoolOpenActivity has one presenter field, named "presenter"
 * and of type PoolOpenPresenter, described through PresenterFieldHolder.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.open

import app.callbacks.PresenterBinder2 as PresenterFieldHolder
import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `PoolOpenActivity$$PresentersBinder` : PresenterBinder<PoolOpenActivity>() {
    override fun getPresenterFields(): List<PresenterField<in PoolOpenActivity>> {
        // The capacity of 1 matches the single field added below.
        val presenters = ArrayList<PresenterField<in PoolOpenActivity>>(1)
        presenters.add(PresenterFieldHolder(PoolOpenPresenter::class.java, "presenter", null, 28))
        return presenters
    }
}
