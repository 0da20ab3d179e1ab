package app.coroutines5

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.utils.AppUtils
import ru.seltetia.android.pult.service.BaseService

/**
 * The service's broadcast receivers; [kind] picks the job. Kind 0 follows time, date and time zone
 * changes: the timers measure gaps on the wall clock, so they are started again and the
 * notification is rebuilt. Kind 1 takes the payment app's notification that a card payment has
 * finished and reloads the executing orders, whose payment state it changes.
 */
class ServiceReceiver(private val service: BaseService, private val kind: Int) : BroadcastReceiver() {

    private var registered = false

    override fun onReceive(context: Context?, intent: Intent?) {
        AppUtils.log("BaseService", "receiver $kind ${intent?.action}")
        when (kind) {
            0 -> {
                service.fastTimerJob?.cancel()
                service.slowTimerJob?.cancel()
                service.startSlowTimer()
                service.startFastTimer()
                service.startForegroundNotification()
            }
            else -> service.executingOrdersHelper.reloadOrders(anyway = true)
        }
    }

    fun register(context: Context, filter: IntentFilter) {
        if (registered) return
        // Kind 1 listens to another app's broadcast, so it must be exported.
        val flags = if (kind == 1) ContextCompat.RECEIVER_EXPORTED else ContextCompat.RECEIVER_NOT_EXPORTED
        ContextCompat.registerReceiver(context, this, filter, flags)
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        registered = false
        context.unregisterReceiver(this)
    }
}
