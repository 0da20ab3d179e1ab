/*
 * Always-required date input whose error check also treats a past driver licence expiry date as
 * invalid.
 */
package app.form

import android.os.Build
import android.os.SystemClock
import app.time.TrueTimeClock
import java.util.Calendar
import ru.seltetia.android.pult.R

class DateField(
    dataHolder: DriverRegistrationForm,
    f: FieldType,
    label: String,
    hint: String?,
    val dateLimit: DateLimit
) : FormField(f, true) {
    val host: DriverRegistrationForm = dataHolder
    // The caller's label is shown as the input's hint, and its hint as the helper text.
    val hint: String = label
    val helperText: String? = hint

    var calendar: Calendar? = null

    /**
     * Branch order matters: a missing calendar is caught first, so the expiry branch never falls
     * back to 0 while required. For example, a licence date of yesterday gives a calendar time
     * below now, so the expired message is returned.
     */
    override fun getError(): String? {
        return when {
            (required && calendar == null) -> host.context.getString(R.string.error_fill_field)
            (type == FieldType.DRIVER_LICENSE_VALID_TO_DATE) &&  required && (currentTimeMillis() > (calendar?.timeInMillis
                ?: 0)) -> host.context.getString(R.string.error_driver_licence_expired)
            else -> null
        }
    }

    // Network-synchronized time where the platform offers it, else the app's clock
    private fun currentTimeMillis(): Long = try {
        // On newer platforms the network time clock's millis() throws when no network time is
        // available, which the catch turns into the app clock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) SystemClock.currentNetworkTimeClock().millis() else TrueTimeClock.now()
    } catch (e: Throwable) {
        TrueTimeClock.now()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DateField) return false
        return type == other?.type && (hint == other.hint) && (helperText == other.helperText) && (dateLimit == other.dateLimit) && (calendar == other.calendar)
    }
}
