package ru.seltetia.android.pult.ui.screens.lorvodex.pre

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.callbacks.PresenterBinder2 as PresenterFieldBinder

class `LorvoDexFragment$$PresentersBinder` : PresenterBinder<LorvoDexFragment>() {

    override fun getPresenterFields(): List<PresenterField<in LorvoDexFragment>> {
        val list = ArrayList<PresenterField<in LorvoDexFragment>>(1)
        // The field name must match the @InjectPresenter property "presenter" in
        // LorvoDexFragment, the only presenter field, hence capacity 1.
        list.add(PresenterFieldBinder(LorvoDexPresenter::class.java, "presenter", null, 29))
        return list
    }
}
