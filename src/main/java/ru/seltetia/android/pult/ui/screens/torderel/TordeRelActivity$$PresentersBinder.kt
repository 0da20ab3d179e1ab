package ru.seltetia.android.pult.ui.screens.torderel

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 14). The name "presenter"
 * must match the activity property.
 */
class `TordeRelActivity$$PresentersBinder` : PresenterBinder<TordeRelActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in TordeRelActivity>> {
		val res = ArrayList<PresenterField<in TordeRelActivity>>(1)
		res.add(PresenterBinder2(TordeRelPresenter::class.java, "presenter", null, 14))
		return res
	}
}
