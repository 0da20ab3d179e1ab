/*
 * Shows order confirmation windows and keeps them in front for a limited time. showOrder sends a
 * close broadcast and then, through showApWindow, opens ConfirmOrderF2Dialog for hand orders or
 * ConfirmOrderActivity for other orders, stamping lastF2ShownTime or lastOrderShownTime.
 * bringWindowsToTop reads those stamps. While a window is within its timeout and not visible, it
 * finds the window's task by class name through activityManager and moves the task to the front.
 * Once the timeout has passed, it resets the stamp to -1. activityManager must be set for anything
 * to be found, because getTaskId returns null while it is null.
 */
package pult.alerts

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatcherHolder
import app.order3.OrderSource
import app.order3.RideSummary
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Dialog
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.sound.ActionPayload
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.utils.AppUtils
import app.settings2.WorkStatusManager
import java.util.Collections

class ApWindowController(internal val context: Context) {
    /**
     * -1 means no window is being held in front; a positive value is the time in epoch millis when
     * the window was shown.
     */
    internal var lastF2ShownTime = -1L
    internal var lastOrderShownTime = -1L
    internal var activityManager: ActivityManager? = null
    internal val ordersMap: MutableMap<Long, OrderEntry> = Collections.synchronizedMap(HashMap<Long, OrderEntry>())
    internal val scope: DispatcherHolder = ScopeFactory.create()
    internal var eventsJob: Job? = null
    /**
     * showOrder uses this to post the first attempt onto the main thread.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Example: with a delayA of 30, an order window shown 10 s ago is brought back if not visible.
     * One shown 31 s ago has its stamp cleared and is not checked again until it is shown anew.
     */
    fun bringWindowsToTop() {
        if (this.lastOrderShownTime > 0) {
            val timeoutMs = timeoutMillis(false)
            if (System.currentTimeMillis() - this.lastOrderShownTime < timeoutMs) {
                if (!ConfirmOrderActivity.isVisible) {
                    AppUtils.log("APWindowController", "moveToTop")
                    moveTaskToTop(ConfirmOrderActivity::class.java.name)
                }
            } else {
                this.lastOrderShownTime = -1L
            }
        }
        // The F2 dialog uses delayB and its started flag instead of isVisible.
        if (this.lastF2ShownTime > 0) {
            AppUtils.log("APWindowController", "moveToTop F2 1")
            val timeoutMs = timeoutMillis(true)
            if (System.currentTimeMillis() - this.lastF2ShownTime < timeoutMs) {
                if (!ConfirmOrderF2Dialog.started) {
                    AppUtils.log("APWindowController", "moveToTop F2")
                    moveTaskToTop(ConfirmOrderF2Dialog::class.java.name)
                }
            } else {
                this.lastF2ShownTime = -1L
            }
        }
    }

    /**
     * Returns the id of a task whose base activity, top activity or base intent component matches
     * className. It returns null when nothing matches, when activityManager is null, or when the
     * lookup throws.
     */
    fun getTaskId(className: String): Int? {
        try {
            val am = this.activityManager ?: return null
            val appTasks = am.appTasks ?: return null

            var taskId: Int? = null
            for (task in appTasks) {
                val info = task.taskInfo
                // Before Android 6 the base and top activities are not read, so only the base
                // intent's component can match.
                val baseClass: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    info?.baseActivity?.className
                } else {
                    null
                }
                val topClass: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    info?.topActivity?.className
                } else {
                    null
                }
                val intentClass: String? = info?.baseIntent?.component?.className

                // при нескольких совпадениях остаётся последняя найденная задача
                if (baseClass == className || topClass == className || intentClass == className) {
                    // On Android 10 and later taskId is read; earlier versions use the id field of
                    // the task info.
                    taskId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        task.taskInfo.taskId
                    } else {
                        task.taskInfo.id
                    }
                }
            }
            return taskId
        } catch (e: Exception) {
            AppUtils.log("APWindowController", "getTaskId error, $e")
            return null
        }
    }

    /**
     * A missing task or an exception is only logged, never thrown.
     */
    private fun moveTaskToTop(className: String) {
        try {
            getTaskId(className)?.apply {
                AppUtils.log("APWindowController", "move $className to top")
                this@ApWindowController.activityManager?.moveTaskToFront(this, 2)
            } ?: run {
                AppUtils.log("APWindowController", "can't move $className to top, taskId is Null")
            }
        } catch (e: Exception) {
            AppUtils.log("APWindowController", "move to top error, $e")
        }
    }

    /**
     * attempt counts earlier tries. It decides the thread here and, in showApWindow, which intent
     * flags are used.
     */
    fun showOrder(type: OrderSource, order: RideSummary, attempt: Int) {
        // первая попытка показа идёт через главный поток
        this.context.sendBroadcast(Intent("ru.seltetia.android.pult.action.CLOSE_ILS_ORDERS_DIALOG"))
        if (attempt == 0) {
            this.mainHandler.post { showApWindow(this, type, order, attempt) }
        } else {
            // Later attempts run showApWindow directly on the caller's thread.
            showApWindow(this, type, order, attempt)
        }
    }

    companion object {
        /**
         * Hand orders open ConfirmOrderF2Dialog and return without a sound. Other orders open
         * ConfirmOrderActivity and then play a confirmation sound chosen by the order.
         */
        fun showApWindow(controller: ApWindowController, type: OrderSource, order: RideSummary, attempt: Int) {
            val context = controller.context
            AppUtils.log("APWindowController", "showApWindow")
            if (type == OrderSource.HAND) {
                controller.lastF2ShownTime = System.currentTimeMillis()
                context.startActivity(
                    Intent(context.applicationContext, ConfirmOrderF2Dialog::class.java)
                        .putExtra("EXTRA_ORDER", order)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_FROM_BACKGROUND)
                )
                return
            }
            // Stamped before the start, so the timeout in bringWindowsToTop is measured from this
            // moment.
            controller.lastOrderShownTime = System.currentTimeMillis()

            var showSucceeded = false
            // Attempts 0 to 2 start the activity with the full flag set. From attempt 3 on, or
            // when that start throws, it is started again with only FLAG_ACTIVITY_NEW_TASK. For
            // example, a successful attempt 1 runs only the first start, while attempt 3 goes
            // straight to the second.
            if (attempt < 3) {
                try {
                    context.startActivity(
                        Intent(context.applicationContext, ConfirmOrderActivity::class.java)
                            .putExtra("EXTRA_ORDER_FROM_POOL", true)
                            .putExtra("EXTRA_ORDER", order)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_FROM_BACKGROUND)
                    )
                    showSucceeded = true
                    AppUtils.log("APWindowController", "show 1")
                } catch (e: Exception) {
                    AppUtils.log("APWindowController", "show error ${e.message}")
                }
            }
            if (attempt >= 3 || !showSucceeded) {
                AppUtils.log("APWindowController", "show 2")
                // This start has no try, so its exception reaches the caller.
                context.startActivity(
                    Intent(context.applicationContext, ConfirmOrderActivity::class.java)
                        .putExtra("EXTRA_ORDER_FROM_POOL", true)
                        .putExtra("EXTRA_ORDER", order)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }

            // Prepaid orders play CONFIRM_ORDER_ON_TOMORROW. Other orders play
            // CONFIRM_ORDER_WITH_MIN_COST when startZone is positive and CONFIRM_ORDER otherwise,
            // both with ActionPayload.LONG.
            if (order.isPrepaid) {
                SoundPlayer.play(AnalyticsEvent.CONFIRM_ORDER_ON_TOMORROW)
            } else {
                SoundPlayer.play(
                    if (order.startZone > 0) AnalyticsEvent.CONFIRM_ORDER_WITH_MIN_COST else AnalyticsEvent.CONFIRM_ORDER,
                    ActionPayload.LONG
                )
            }
        }

        /**
         * Multiplies the delay from WorkStatusManager by 1000: delayB for the F2 dialog and delayA
         * otherwise, so a delay of 25 gives 25000.
         */
        fun timeoutMillis(isF2Dialog: Boolean): Int {
            return (if (isF2Dialog) WorkStatusManager.delayB else WorkStatusManager.delayA) * 1000
        }
    }
}
