/*
 * A failure result for a code and message that also carries a Calendar. The base class stores the
 * code and message in data and extra, so toString prints those two, while the calendar takes part
 * only in equality.
 */
package app.key

import android.content.IntentFilter
import android.content.SharedPreferences
import app.dialog.DialogHolder
import app.settings.AppSettings as Preferences
import java.util.Calendar

class CalendarError(@JvmField val calendar: Calendar?, what: FailureCode, message: String?) : ApiResult(
    what, message) {

    override fun equals(other: Any?): Boolean {
        return if (other is CalendarError) {
            // Equal only to another CalendarError with the same code, message and calendar,
            // compared with equals. A null calendar matches only a null one.
            other.data == data && other.extra == extra && other.calendar == calendar
        } else {
            false
        }
    }

    override fun apply(holder: DialogHolder) {

    }

    /**
     * This method and priority, getTag and readFrom throw UnsupportedOperationException, so
     * registerReceiver fails on this class.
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
