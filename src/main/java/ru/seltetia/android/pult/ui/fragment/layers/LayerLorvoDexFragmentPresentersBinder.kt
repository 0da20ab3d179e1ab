/*
 * Moxy presenter binder for LayerLorvoDexFragment: getPresenterFields returns a one-element list
 * describing its field named presenter, so Moxy can create and inject a LayerLorvoDexPresenter.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.layers.LayerLorvoDexPresenter

class `LayerLorvoDexFragment$$PresentersBinder` : PresenterBinder<LayerLorvoDexFragment>() {
	override fun getPresenterFields(): MutableList<PresenterField<in LayerLorvoDexFragment>> {
		val res = ArrayList<PresenterField<in LayerLorvoDexFragment>>(1)
		res.add(PresenterBinder2(LayerLorvoDexPresenter::class.java, "presenter", null, 5))
		return res
	}
}
