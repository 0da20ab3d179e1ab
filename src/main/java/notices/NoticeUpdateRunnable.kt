package notices

import app.common2.OrderAction
import pult.alerts.StatusNoticeController

/**
 * Work posted to the status notice's main-thread handler; [kind] selects it. Kind 3: the settings
 * state [code] (an [OrderAction] by position) reached the status notice, which is shown for that
 * action when it differs from the one shown; a code that names no action leaves the notice as is.
 */
class NoticeUpdateRunnable(
    private val code: Int,
    private val kind: Int,
    private val controller: StatusNoticeController
) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val action = OrderAction.values().getOrNull(code) ?: return
                if (controller.statusNoticeView?.status != action) {
                    controller.updateStatus(action)
                }
            }
            else -> throw IllegalArgumentException("Unknown notice update $kind")
        }
    }
}
