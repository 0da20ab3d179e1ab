/*
 * Tells Moxy which presenter field LayerPoolILSOrdersFragment has: one LayerPoolILSOrdersPresenter
 * stored in the field named "presenter". getPresenterFields builds a new one-element list on every
 * call.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolILSOrdersPresenter

class `LayerPoolILSOrdersFragment$$PresentersBinder` : PresenterBinder<LayerPoolILSOrdersFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in LayerPoolILSOrdersFragment>> {
        val result = mutableListOf<PresenterField<in LayerPoolILSOrdersFragment>>()
        result.add(
            PresenterBinder2(
                LayerPoolILSOrdersPresenter::class.java,
                "presenter",
                null,
                3
            )
        )
        return result
    }
}
