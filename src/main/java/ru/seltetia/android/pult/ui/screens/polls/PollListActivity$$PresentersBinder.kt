package ru.seltetia.android.pult.ui.screens.polls

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 23). The name "presenter"
 * must match the activity property.
 */
class `PollListActivity$$PresentersBinder` : PresenterBinder<PollListActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in PollListActivity>> {
		val res = ArrayList<PresenterField<in PollListActivity>>(1)
		res.add(PresenterBinder2(InterviewPresenter::class.java, "presenter", null, 23))
		return res
	}
}
