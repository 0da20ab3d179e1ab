package ru.seltetia.android.pult.ui.screens.orderdetails

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

/**
 * Registers the single presenter field with Moxy (PresenterBinder2 kind 21). The name "presenter"
 * must match the activity property.
 */
class `DetailsOrderActivity$$PresentersBinder` : PresenterBinder<DetailsOrderActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in DetailsOrderActivity>> {
		val res = ArrayList<PresenterField<in DetailsOrderActivity>>(1)
		res.add(PresenterBinder2(DetailsOrderPresenter::class.java, "presenter", null, 21))
		return res
	}
}
