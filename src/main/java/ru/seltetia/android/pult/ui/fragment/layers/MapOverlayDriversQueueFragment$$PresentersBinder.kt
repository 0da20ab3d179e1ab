package ru.seltetia.android.pult.ui.fragment.layers

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 6). The name "presenter"
 * must match the fragment property.
 */
class `MapOverlayDriversQueueFragment$$PresentersBinder` : PresenterBinder<MapOverlayDriversQueueFragment>() {
	override fun getPresenterFields(): MutableList<PresenterField<in MapOverlayDriversQueueFragment>> {
		val res = ArrayList<PresenterField<in MapOverlayDriversQueueFragment>>(1)
		res.add(PresenterBinder2(MapOverlayDriversQueuePresenter::class.java, "presenter", null, 6))
		return res
	}
}
