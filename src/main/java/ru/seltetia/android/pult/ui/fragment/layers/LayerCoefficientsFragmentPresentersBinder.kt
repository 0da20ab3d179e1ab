package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 0). The name "presenter"
 * must match the fragment property.
 */
class `LayerCoefficientsFragment$$PresentersBinder` : PresenterBinder<LayerCoefficientsFragment>() {
	override fun getPresenterFields(): MutableList<PresenterField<in LayerCoefficientsFragment>> {
		val res = ArrayList<PresenterField<in LayerCoefficientsFragment>>(1)
		res.add(PresenterBinder2(LayerCoefficientsPresenter::class.java, "presenter", null, 0))
		return res
	}
}
