/*
 * A failure with code PAYMENT_TYPE and no message that carries the payment type it concerns. Its
 * toString gives the code name with an empty message part.
 */
package app.key

import android.content.IntentFilter
import android.content.SharedPreferences
import app.dialog.DialogHolder
import app.maps.util.PaymentType
import app.settings.AppSettings as Preferences

class PaymentTypeError(@JvmField val paymentType: PaymentType) : ApiResult(
    FailureCode.PAYMENT_TYPE, null) {

    override fun equals(other: Any?): Boolean {
        // Only the payment type is compared, since the code and message are the same for every
        // instance.
        return other is PaymentTypeError && other.paymentType == paymentType
    }

    override fun apply(holder: DialogHolder) {

    }

    /**
     * Throws, as do priority, getTag and readFrom; the other hooks do nothing.
     */
    override fun buildIntentFilter(): IntentFilter {
        throw UnsupportedOperationException()
    }

    override fun priority(): Int {
        throw UnsupportedOperationException()
    }

    override fun getTag(): String {
        throw UnsupportedOperationException()
    }

    override fun readFrom(preferences: SharedPreferences): Any? {
        throw UnsupportedOperationException()
    }

    override fun start() {

    }

    override fun stop() {

    }

    override fun write(value: Any?) {

    }

    override fun reset() {

    }

    override fun handleResult(preferences: Preferences) {

    }

}
