/*
 * Tells Moxy how to fill OrderPaymentMethodActivity's presenter: a single entry binds the field
 * named presenter to OrderPaymentMethodPresenter through PresenterBinder2.
 */
package ru.seltetia.android.pult.ui.activity.create_order

import app.ui.binding.PresenterBinder2

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.android.pult.mvp.presenter.OrderPaymentMethodPresenter

class `OrderPaymentMethodActivity$$PresentersBinder` : PresenterBinder<OrderPaymentMethodActivity>() {

    override fun getPresenterFields(): List<PresenterField<in OrderPaymentMethodActivity>> {
        val fields = ArrayList<PresenterField<in OrderPaymentMethodActivity>>(1)
        fields.add(PresenterBinder2(OrderPaymentMethodPresenter::class.java, "presenter", null, 25))
        return fields
    }
}
