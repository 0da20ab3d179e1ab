/*
 * Shows a floating status notice for the current order action. On first use, updateStatus creates
 * the StatusNoticeView, wires its helpers from the app component, and places it at a saved
 * position or at the top center. It then sets the new status, refreshes the text if the view is
 * already showing, and shows the view. The same view is reused on every later call.
 */
package pult.alerts

import android.view.Gravity
import app.common2.OrderAction
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.di.AppComponentHolder
import app.orders.ExecutingOrdersHelper
import app.overlay.views.AppShortcutView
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
    internal var priteNiaJob: Job? = null
    internal var gruzTimerJob: Job? = null
    internal val handler = Handler(Looper.getMainLooper())
    internal val dispatcher = ScopeFactory.create()

    /**
     * Only the first call builds the view; later calls change just its status.
     */
    fun updateStatus(status: OrderAction) {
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
                // Saved coordinates are used only when both are zero or more. If either is still
                // the default -1, for example x 120 with y -1, the view falls back to top-center
                // gravity.
                val posX = AppSettings.getInt("CHANGE_STATUS_NOTICE_VIEW_X", -1)
                val posY = AppSettings.getInt("CHANGE_STATUS_NOTICE_VIEW_Y", -1)
                if (posX >= 0 && posY >= 0) {
                    this.posX = posX
                    this.posY = posY
                } else {
                    this.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }
            }
        }
        statusNoticeView?.apply {
            this.status = status
            // The text is refreshed here only while the view is on screen; show is called after
            // every update either way.
            if (isShowing()) {
                updateStatusText()
            }
        }
        statusNoticeView?.show()
    }

}
