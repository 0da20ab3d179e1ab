/*
 * Floating notice for the order status held in status. show adds the window only for CLOSE_ORDER,
 * ARRIVED and CLIENT_IN_CAR; updateStatusText then sets the matching text and plays a sound, and
 * for any other status it dismisses the notice. Cancel and confirm are wired to
 * OverlayClickListener with codes 0 and 1. dismiss clears status, so a new status must be set
 * before a later show.
 */
package app.overlay.views

import android.content.Context
import android.view.View
import android.widget.Button
import app.common2.OrderAction
import app.di3.DeviceUtils
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.order.OrderStatusHelper
import app.orders.ExecutingOrdersHelper
import app.pritenia.PriteNiaHelper
import app.settings.AppSettings
import app.sound.ActionPayload
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.ui.touch.GestureTouchListener
import ru.seltetia.android.pult.ui.view.FontableTextView

class StatusNoticeView(context: Context, viewName: String, layoutId: Int) : FloatingOverlayView(context, viewName, layoutId) {

    @JvmField
    var status: OrderAction? = null
    @JvmField
    var statusText: FontableTextView? = null
    @JvmField
    var cancelButton: Button? = null
    @JvmField
    var confirmButton: Button? = null
    /**
     * Must be set before show runs with CLOSE_ORDER, and workStatusHelper before confirm is tapped
     * with a status; otherwise the lateinit access throws.
     */
    lateinit var priteNiaHelper: PriteNiaHelper
    lateinit var workStatusHelper: OrderStatusHelper
    lateinit var executingOrdersHelper: ExecutingOrdersHelper

    override fun dismiss() {
        // Cleared first, so a later show or confirm tap finds no status: show then does nothing,
        // and confirm only dismisses.
        status = null
        super.dismiss()
    }

    override fun onViewInflated(view: View) {
        statusText = view.findViewById(2131363536/* title_name */)
        cancelButton = view.findViewById(2131362875/* customer_cancel */)
        confirmButton = view.findViewById(2131362887/* customer_join */)
        cancelButton?.setOnClickListener(OverlayClickListener(this@StatusNoticeView, 0))
        confirmButton?.setOnClickListener(OverlayClickListener(this@StatusNoticeView, 1))
        view.setOnTouchListener(GestureTouchListener(this@StatusNoticeView, 5))
    }

    override fun onPositionChanged(x: Int, y: Int) {
        AppSettings.setInt(x, "CHANGE_STATUS_NOTICE_VIEW_X")
        AppSettings.setInt(y, "CHANGE_STATUS_NOTICE_VIEW_Y")
    }

    override fun show() {
        val s = status
        // Any other status leaves the window as it is, whether shown or not.
        if (s == OrderAction.CLOSE_ORDER || s == OrderAction.ARRIVED || s == OrderAction.CLIENT_IN_CAR) {
            super.show()
            updateStatusText()
        }
    }

    fun updateStatusText() {
        when (status) {
            OrderAction.ARRIVED -> {
                statusText?.setText(2131952008) // custom_status_arrived
                SoundPlayer.play(AnalyticsEvent.NOTIFICATION)
            }
            OrderAction.CLIENT_IN_CAR -> {
                statusText?.setText(2131953161) // in_car_status
                SoundPlayer.play(AnalyticsEvent.NOTIFICATION)
            }
            OrderAction.CLOSE_ORDER -> {
                // APP_TYPE is read from settings and resolved with AppType.UNKNOWN as the default.
                val type = AppType.resolver.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                val vehicle = type.vehicleType
                // The tow-truck text is used when the vehicle is GRUZ, or when
                // DeviceUtils.containsEnum matches it against TOW_TRUCK_GRUZ and TOW_TRUCK_TAXI.
                val isTowTruck = vehicle == VehicleType.GRUZ || DeviceUtils.containsEnum(
                    AppType.resolver.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType,
                    VehicleType.TOW_TRUCK_GRUZ,
                    VehicleType.TOW_TRUCK_TAXI
                )
                if (isTowTruck) {
                    statusText?.setText(2131953160) // final_status_tow_truck
                } else {
                    statusText?.setText(2131953157) // final_status
                }
                val isRunning = priteNiaHelper.isRunningFor(executingOrdersHelper.currentOrderId)
                var hasWaitTime = false
                // The attention sound needs priteNiaHelper running for the current order id with
                // waitingMillis above zero; otherwise the plain notification plays.
                if (isRunning && priteNiaHelper.waitingMillis > 0) {
                    hasWaitTime = true
                }
                SoundPlayer.play(
                    if (hasWaitTime) AnalyticsEvent.ATTENTION_PAID_WAITING_IN_PROGRESS_CHANGE_STATUS else AnalyticsEvent.NOTIFICATION,
                    ActionPayload.SHORT
                )
            }
            else -> {
                dismiss()
            }
        }
    }
}
