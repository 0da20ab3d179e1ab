package pult.alerts

import app.common2.OrderAction
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.di.AppComponentHolder
import app.orders.ExecutingOrdersHelper
import app.overlay.views.AppShortcutView
import app.overlay.views.FixedPriceView
import app.overlay.views.PriteNiaView
import app.overlay.views.StatusNoticeView
import app.overlay.views.QuanetroView
import app.overlay.views.TimeToOrderView
import app.pritenia.PriteNiaHelper
import ru.seltetia.android.pult.R
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.settings.AppSettings
import quanetro.QuanetroHelper
import app.chat.OrderTimerHelper
import app.pritenia.PriteNiaStopped
import app.pritenia.PriteNiaTick

/**
 * Shows a single floating status notice, which is created on first use and then reused.
 */
class StatusNoticeController(
    internal val context: Context,
    internal val priteNiaHelper: PriteNiaHelper,
    internal val quanetroHelper: QuanetroHelper,
    internal val gruzOrderTimerHelper: OrderTimerHelper,
    internal val executingOrdersHelper: ExecutingOrdersHelper
) {
    internal var noticeOverlay: PriteNiaView? = null
    internal var noticeDialog: AppShortcutView? = null
    internal var noticeLayout: TimeToOrderView? = null
    internal var noticeAnimator: QuanetroView? = null
    internal var statusNoticeView: StatusNoticeView? = null
    /** The fixed-price notice; the quanetro events update it while it exists. */
    internal var fixedPriceView: FixedPriceView? = null
    internal var priteNiaJob: Job? = null
    internal var gruzTimerJob: Job? = null
    internal val handler = Handler(Looper.getMainLooper())
    internal val dispatcher = ScopeFactory.create()

    fun updateStatus(status: OrderAction) {
        // The view is built only once. Its position comes from the saved coordinates when both are
        // non-negative, and otherwise from gravity.
        if (statusNoticeView == null) {
            statusNoticeView = StatusNoticeView(
                context,
                "StatusNotice",
                R.layout.status_notification_layout
            ).apply {
                val appComponent = AppComponentHolder.getAppComponent()
                priteNiaHelper = appComponent.priteNiaHistoryManager.get()
                workStatusHelper = appComponent.orderStatusHelperProvider.get()
                executingOrdersHelper = appComponent.executingOrdersROManager.get()
                val posX = AppSettings.getInt("CHANGE_STATUS_NOTICE_VIEW_X", -1)
                val posY = AppSettings.getInt("CHANGE_STATUS_NOTICE_VIEW_Y", -1)
                if (posX >= 0 && posY >= 0) {
                    this.posX = posX
                    this.posY = posY
                } else {
                    this.gravity = 49
                }
            }
        }
        statusNoticeView?.apply {
            this.status = status
            // The text is refreshed here only if the view is already showing. show() is still
            // called on every update.
            if (isShowing()) {
                updateStatusText()
            }
        }
        statusNoticeView?.show()
    }

    /**
     * Shows each paid waiting tick on the paid waiting overlay as minutes and seconds, in the
     * warning colour once the waiting costs money; a stop sets it back to zero.
     */
    fun onPriteNiaStateChanged(event: Any?) {
        val view = noticeOverlay ?: return
        handler.post {
            when (event) {
                is PriteNiaTick -> {
                    view.minutesText?.text = (event.seconds / 60).toString()
                    view.secondsText?.text = "%02d".format(event.seconds % 60)
                    view.minutesText?.setTextColor(if (event.value > 0) view.colorWarning else view.colorNormal)
                }
                is PriteNiaStopped -> {
                    view.minutesText?.text = "0"
                    view.secondsText?.text = "00"
                    view.minutesText?.setTextColor(view.colorNormal)
                }
            }
        }
    }

}
