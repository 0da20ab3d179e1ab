/*
 * Moxy binder for OrderParkingsActivity. It reports one presenter field, a PresenterBinder2 for
 * OrderParkingsPresenter keyed to the activity's "presenter" property, so Moxy can create the
 * presenter and inject it there.
 */
package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.OrderParkingsPresenter

class `OrderParkingsActivity$$PresentersBinder` : PresenterBinder<OrderParkingsActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<in OrderParkingsActivity>> {
		val presenterFields = ArrayList<PresenterField<in OrderParkingsActivity>>(1)
		val presenterField = PresenterBinder2(OrderParkingsPresenter::class.java,
			"presenter",
			null,
			15)
		presenterFields.add(presenterField)
		return presenterFields
	}
}
