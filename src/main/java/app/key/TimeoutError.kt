/*
 * A NETWORK failure with no message that carries the TimeoutException behind it, which may be
 * null.
 */
package app.key

import android.content.IntentFilter
import android.content.SharedPreferences
import app.dialog.DialogHolder
import app.settings.AppSettings as Preferences
import java.util.concurrent.TimeoutException

class TimeoutError(@JvmField val timeout: TimeoutException?) : ApiResult(
    FailureCode.NETWORK, null
) {

    override fun equals(other: Any?): Boolean {
        return if (other is TimeoutError) {
            // Throwable does not override equals, so two errors match only when they hold the same
            // exception object or both hold null.
            other.timeout == timeout
        } else {
            false
        }
    }

    override fun apply(holder: DialogHolder) {

    }

    override fun buildIntentFilter(): IntentFilter {
        // This method and priority, getTag and readFrom throw, so registerReceiver cannot be used
        // here.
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
