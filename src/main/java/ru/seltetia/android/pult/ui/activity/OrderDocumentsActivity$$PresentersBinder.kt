package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter

/**
 * Lists the single presenter field Moxy injects: presenter, of type OrderDocumentsPresenter.
 */
class `OrderDocumentsActivity$$PresentersBinder` : PresenterBinder<OrderDocumentsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in OrderDocumentsActivity>> {
        return mutableListOf(
            PresenterBinder2(OrderDocumentsPresenter::class.java, "presenter", null, 14)
        )
    }
}
