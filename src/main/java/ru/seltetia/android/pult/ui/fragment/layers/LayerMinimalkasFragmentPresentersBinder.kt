/*
 * Tells Moxy how to inject LayerMinimalkasFragment: one entry binding LayerMinimalkasPresenter to
 * the property named presenter, which @InjectPresenter marks.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter

class `LayerMinimalkasFragment$$PresentersBinder` : PresenterBinder<LayerMinimalkasFragment>() {
    override fun getPresenterFields(): List<PresenterField<in LayerMinimalkasFragment>> {
        val fields = ArrayList<PresenterField<in LayerMinimalkasFragment>>(1)
        fields.add(PresenterBinder2(LayerMinimalkasPresenter::class.java, "presenter", null, 2))
        return fields
    }
}
