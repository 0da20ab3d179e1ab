/*
 * Holds a process-wide experience status code and started flag, and maps the code to localized
 * text. start() launches on this object's own IO scope so that OrdersPoolLoader can push the
 * current time into timestampFlow without blocking the caller.
 */
package app.driver.settings

import android.content.Context
import concurrency.ScopeContexts
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.R

internal object ExperienceStatus {

    val scope = CoroutineScope(
        ScopeContexts.withDispatcher(Dispatchers.IO)
            .plus(QuietExceptionHandler(CoroutineExceptionHandler.Key))
    )

    val timestampFlow = MutableSharedFlow<Long>()

    var started = false

    var status = 0

    fun start() {
        // Only acts while the flag is set: clears it, resets the status and publishes a fresh timestamp.
        if (!started) return
        started = false
        // Int.MIN_VALUE matches no named case, so getStatusText then shows the unknown label
        // followed by that number.
        status = Int.MIN_VALUE

        scope.launch {
            OrdersPoolLoader.emitTimestampFirst()
        }
    }

    /**
     * Codes -3 and -4 share one string; any other unlisted code, such as 5, gives the unknown text
     * followed by " (5)".
     */
    fun getStatusText(
        context: Context
    ): String = when (status) {
        0 -> context.getString(
            R.string.driver_status_disabled
        )
        -1 -> context.getString(
            R.string.driver_status_child
        )
        -2 -> context.getString(
            R.string.driver_status_adult
        )
        -3,
        -4 -> context.getString(
            R.string.driver_status_license_invalid
        )
        else -> {
            "${context.getString(R.string.driver_status_unknown)} ($status)"
        }
    }
}
