/*
 * Passes broadcast intents to a ConfirmOrderActivity. With kind 0 it reacts only to the
 * close-confirm-window action, finishing the confirmation with null. Any other kind turns the
 * user-present, screen-on and screen-off actions into state strings for the activity, and also
 * logs screen on and off to DriverState.
 */
package app.confirm

import android.content.Intent
import app.receiver.BroadcastRegistrar
import app.settings2.DriverState
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity

class ConfirmScreenReceiver(
    private val activity: ConfirmOrderActivity,
    private val kind: Int,        // 0 = закрытие окна подтверждения, иначе = состояние экрана
) : BroadcastRegistrar(false) {

    override fun onReceive(intent: Intent?) {
        when (kind) {
            0 -> {
                if (intent?.action == "ru.seltetia.android.pult.action.CLOSE_CONFIRM_ORDER_WINDOW") {
                    activity.finishConfirm(null)
                }
            }
            else -> {
                // A null intent or any other action matches no branch and is ignored.
                when (intent?.action) {
                    Intent.ACTION_USER_PRESENT -> {
                        activity.onScreenStateChanged("userPresent")
                    }
                    Intent.ACTION_SCREEN_ON -> {
                        activity.onScreenStateChanged("screenOn")
                        DriverState.appendLog("screen ON")
                    }
                    Intent.ACTION_SCREEN_OFF -> {
                        activity.onScreenStateChanged("screenOff")
                        DriverState.appendLog("screen OFF")
                    }
                }
            }
        }
    }
}
