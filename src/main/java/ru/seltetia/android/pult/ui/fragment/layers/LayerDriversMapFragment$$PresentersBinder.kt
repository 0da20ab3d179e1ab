/*
 * Tells Moxy that LayerDriversMapFragment has exactly one injected presenter, a
 * LayerDriversMapPresenter stored in its field named presenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerDriversMapPresenter

class `LayerDriversMapFragment$$PresentersBinder` : PresenterBinder<LayerDriversMapFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in LayerDriversMapFragment>> {
        val presenterFields =
            ArrayList<PresenterField<in LayerDriversMapFragment>>(1)
        // The name string must match the fragment's @InjectPresenter field, or the presenter is
        // not bound to it.
        presenterFields.add(
            PresenterBinder2(
                LayerDriversMapPresenter::class.java,
                "presenter",
                null,
                1
            )
        )
        return presenterFields
    }
}
