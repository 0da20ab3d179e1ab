/*
 * A PROMO_ERROR failure carrying a promo kind and an optional message, which toString includes
 * after the code name.
 */
package app.key

import failures.PromoKind
import android.content.IntentFilter
import android.content.SharedPreferences
import app.dialog.DialogHolder
import app.settings.AppSettings as Preferences

class PromoError(@JvmField val subWhat: PromoKind, errorMessage: String?) : ApiResult(
    FailureCode.PROMO_ERROR, errorMessage) {

    override fun equals(other: Any?): Boolean {
        // The message is ignored, so two errors with the same kind but different texts are equal.
        return other is PromoError && other.subWhat == subWhat
    }

    override fun apply(holder: DialogHolder) {

    }

    override fun buildIntentFilter(): IntentFilter {
        // Throws, as do buildIntentFilter, getTag and readFrom; the remaining hooks are empty.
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
