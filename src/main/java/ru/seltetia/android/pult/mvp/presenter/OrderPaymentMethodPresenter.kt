/*
 * Presenter that keeps scroll, expansion and dialog flags for the payment method list. Only
 * applyScrollPosition talks to the view, and only while a scroll restore is pending.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import app.mvp.view.OrderPaymentMethodView

@InjectViewState
class OrderPaymentMethodPresenter : MvpPresenter<OrderPaymentMethodView>() {
    var isLoading: Boolean = false
    var isEnabled: Boolean = false
    var visibleCount: Int = 0
    var firstPosition: Int = 0
    var lastPosition: Int = 0
    var isExpanded: Boolean = false
    var isScrollRestorePending: Boolean = false
    var selectedMethod: Int = 0
    var isDialogShown: Boolean = false
    var isUpdating: Boolean = false
    val methodList: ArrayList<app.order.handlers.PaymentMethod> = ArrayList()

    var maxVisible: Int = -1

    fun applyScrollPosition() {
        if (isScrollRestorePending == true) {
            // The span is lastPosition minus firstPosition, e.g. 7 and 3 give 4, and with both at
            // their default of 0 it is 0.
            viewState.setPaymentFlag(lastPosition - firstPosition, false)
            viewState.setPaymentEnabled(firstPosition, false)
        }
    }
}
