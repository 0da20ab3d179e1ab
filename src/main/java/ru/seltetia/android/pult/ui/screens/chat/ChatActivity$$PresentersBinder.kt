package ru.seltetia.android.pult.ui.screens.chat

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 15). The name "presenter"
 * must match the activity property.
 */
class `ChatActivity$$PresentersBinder` : PresenterBinder<ChatActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in ChatActivity>> {
		val res = ArrayList<PresenterField<in ChatActivity>>(1)
		res.add(PresenterBinder2(ChatPresenter::class.java, "presenter", null, 15))
		return res
	}
}
