/*
 * Tells the presenter library which MainMapFragment field receives its MapPresenter: a single
 * entry that names the "presenter" field, which must match the property in MainMapFragment.
 */
package ru.seltetia.android.pult.ui.screens.main

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MapPresenter

class `MainMapFragment$$PresentersBinder` : PresenterBinder<MainMapFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in MainMapFragment>> {
        val res: MutableList<PresenterField<in MainMapFragment>> = ArrayList<PresenterField<in MainMapFragment>>(1)
        res.add(PresenterBinder2(MapPresenter::class.java, "presenter", null, 17))
        return res
    }
}
