/*
 * Moxy presenter binder for LayerPoolOpenOrdersFragment: getPresenterFields returns a one-element
 * list describing its field named presenter, so Moxy can create and inject a
 * LayerPoolOpenOrdersPresenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerPoolOpenOrdersPresenter

class `LayerPoolOpenOrdersFragment$$PresentersBinder` : PresenterBinder<LayerPoolOpenOrdersFragment>() {
	override fun getPresenterFields(): MutableList<PresenterField<in LayerPoolOpenOrdersFragment>> {
		val res = ArrayList<PresenterField<in LayerPoolOpenOrdersFragment>>(1)
		res.add(PresenterBinder2(LayerPoolOpenOrdersPresenter::class.java, "presenter", null, 4))
		return res
	}
}
