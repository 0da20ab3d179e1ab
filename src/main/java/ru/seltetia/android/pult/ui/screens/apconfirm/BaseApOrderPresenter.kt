/*
 * Turns the StatusResult of an order action into view updates for subclasses. A subclass supplies
 * the error mapper, the log tag, and the display and completion hooks. handleResponse logs the
 * outcome to OrderFlowLog and then picks hooks by the response's ErrorCode. Error branches end in
 * onDone or onSuccess, except ORDER_NOT_FOUND when it has details, and the already-handled group
 * when a text is resolved.
 */
package ru.seltetia.android.pult.ui.screens.apconfirm

import app.api.response.DetailedResponse
import app.common2.ErrorInfo
import app.common2.MessageResources
import app.data.result.StatusResult
import app.error.TypedException
import app.error.ErrorCode
import app.log.OrderFlowLog
import app.order3.RideSummary
import app.util.AppUtils as LogUtils
import app.util4.ErrorMessageMapper
import moxy.MvpPresenter
import moxy.MvpView

abstract class BaseApOrderPresenter<V : MvpView> : MvpPresenter<V>() {
    init {
        System.identityHashCode(this)
    }

    abstract val apiErrorUtils: ErrorMessageMapper

    /** The mapper under the name the response handling reads it by. */
    val errorMessages: ErrorMessageMapper get() = apiErrorUtils

    abstract val orderTag: String

    abstract fun showState(information: ErrorInfo)

    abstract fun onDone()

    fun handleResponse(baseResponse: StatusResult) {
        val isOk = baseResponse.isOk
        val response = baseResponse.response
        // isOk alone does not mean success. An ok result that is not a DetailedResponse goes on to
        // the error branches, and without a TypedException it lands in else.
        if (isOk && baseResponse is DetailedResponse) {
            OrderFlowLog.log("Ok")
            onDone()
            return
        }

        // type is null unless the response is a TypedException, and a null type selects the else
        // branch below.
        val type  = (response as? TypedException)?.errorType
        when {
            type != null -> OrderFlowLog.log("Error $type")
            baseResponse.shouldRetry -> OrderFlowLog.log("Error network")
            else -> OrderFlowLog.log("Error unknown")
        }
        when(type) {
            ErrorCode.FINE -> {
                showState(MessageResources.fine)
                onDone()
            }
            ErrorCode.NOT_AN_ORDER -> {
                onDone()
            }
            ErrorCode.ORDER_NOT_FOUND -> {
                // Only a DetailedResponse can carry the replacement order.
                val details: RideSummary? = (baseResponse as? DetailedResponse)?.details

                when {
                    details != null -> {
                        showState(MessageResources.orderReplaced)
                        showNewOrder(details)
                    }
                    else -> {
                        showError("ORDER_NOT_FOUND, new_order is NULL")
                        onDone()
                    }
                }
            }
            // These insert and payment errors show the resolved or default message and then call
            // onSuccess, not onDone.
            ErrorCode.ORDER_REASON_BAD_INSERT_CALL -> {
                response?.let(errorMessages::resolveErrorMessage)
                    .also { showMessage(it ?: errorMessages.defaultMessage) }
                onSuccess()
            }
            ErrorCode.ORDER_REASON_PAYMENT_SERVICE -> {
                response?.let(errorMessages::resolveErrorMessage)
                    .also { showMessage(it ?: errorMessages.defaultMessage) }
                onSuccess()
            }
            ErrorCode.ORDER_REASON_PAYMENT_REFUSED -> {
                response?.let(errorMessages::resolveErrorMessage)
                    .also { showMessage(it ?: errorMessages.defaultMessage) }
                onSuccess()
            }
            ErrorCode.ORDER_IS_NOT_MINE,
            ErrorCode.ORDER_STATUS_HANDLED_IN_STATION,
            ErrorCode.ORDER_STATUS_ALREADY_REPLIED,
            ErrorCode.ORDER_STATUS_PAID_ALREADY -> {
                // A resolved text goes to showErrorText without onDone. Only when no text resolves
                // does the default message show and onDone run.
                response?.let(errorMessages::resolveErrorMessage).also {
                    if (it != null) showErrorText(it)
                } ?: run {
                    showMessage(errorMessages.defaultMessage)
                    onDone()
                }
            }
            else -> {
                response?.let(errorMessages::resolveErrorMessage)
                    .also { showMessage(it ?: errorMessages.defaultMessage) }
                onDone()
            }
        }
    }

    abstract fun showNewOrder(details: RideSummary)

    abstract fun showMessage(message: String)

    abstract fun showErrorText(text: String)

    abstract fun onSuccess()

    /**
     * Only logs under orderTag, and nothing reaches the view.
     */
    fun showError(text: String) {
        LogUtils.log(orderTag, text)
    }
}
