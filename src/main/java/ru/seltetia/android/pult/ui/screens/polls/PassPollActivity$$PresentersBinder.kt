package ru.seltetia.android.pult.ui.screens.polls

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 22). The name "presenter"
 * must match the activity property.
 */
class `PassPollActivity$$PresentersBinder` : PresenterBinder<PassPollActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in PassPollActivity>> {
		val res = ArrayList<PresenterField<in PassPollActivity>>(1)
		res.add(PresenterBinder2(PassInterviewPresenter::class.java, "presenter", null, 22))
		return res
	}
}
