package ru.seltetia.android.pult.ui.activity.create_order

import app.ui.binding.PresenterBinder2

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter

/**
 * Moxy binder for the single field "presenter" (PresenterBinder2 index 24); the name given here
 * must match the field declared in the activity.
 */
class `CreateOrderActivity$$PresentersBinder` : PresenterBinder<CreateOrderActivity>() {

    override fun getPresenterFields(): List<PresenterField<in CreateOrderActivity>> {
        val fields = ArrayList<PresenterField<in CreateOrderActivity>>(1)
        fields.add(PresenterBinder2(CreateOrderPresenter::class.java, "presenter", null, 24))
        return fields
    }
}
