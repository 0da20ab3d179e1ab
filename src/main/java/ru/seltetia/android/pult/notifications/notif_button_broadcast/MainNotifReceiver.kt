/*
 * Handles notification action buttons, choosing the work by the broadcast's action string. A
 * status change parses the next status into an OrderAction and hands it to a status helper. Two
 * actions open an activity in a new task. The shift and timer-pause actions run suspend calls in
 * the receiver's MainScope. A null intent or an unknown action does nothing.
 */
package ru.seltetia.android.pult.notifications.notif_button_broadcast

import app.common2.OrderAction
import app.util3.AppHelper2
import app.coroutines4.PresenterCoroutine
import utils.MiscUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity

class MainNotifReceiver : BroadcastReceiver() {
    /**
     * Main-thread scope that the shift and timer-pause actions launch their suspend calls in.
     */
    val scope = MainScope()

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "ru.seltetia.android.pult.notifications.main.ACTION_CHANGE_STATUS" -> {
                intent
                    .getStringExtra("EXTRA_NEXT_STATUS_STR")
                    ?.takeIf { it.isNotEmpty() }
                    ?.run {
                        // valueOf throws IllegalArgumentException if the extra names no
                        // OrderAction constant; a missing or empty extra skips this block
                        // entirely.
                        val action = OrderAction.valueOf(this)
                        context?.run {
                            // sharedStore is set nowhere; the component's status helper is the same helper.
                            (AppHelper2.sharedStore ?: app.di.AppComponentHolder.appComponent.orderStatusHelper.get()).handleStatusClick(this, action, null)
                        }
                    }
            }
            "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_PHOTOVALIDATOR" -> {
                context?.let {
                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                    // activity.
                    with(Intent(context, TordeRelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) {
                        context.startActivity(this)
                    }
                }
            }
            "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_QUANETRO" -> {
                context?.let {
                    with(Intent(context, QuanetroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) {
                        context.startActivity(this)
                    }
                }
            }
            "ru.seltetia.android.pult.notifications.main.ACTION_OPEN_SHIFT" -> {
                context?.let {
                    scope.launch {
                        PresenterCoroutine.getNearestShifts(it)
                    }
                }
            }
            "ru.seltetia.android.pult.notifications.main.ACTION_GF_TIMER_PAUSE" -> {
                // Nothing happens when there is no scheduler or it has no current order id.
                val currentOrder = MiscUtils.scheduler?.currentOrderId
                currentOrder?.let { orderId ->
                    scope.launch {
                        PresenterCoroutine.pauseGoFastTimer(orderId)
                    }
                }
            }
        }
    }
}
