package app.ui.callbacks

import app.ui.picker.MessageType
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity

/**
 * Hides the message box of [activity] ([kind] 0) or shows its empty state (any other [kind]).
 */
class MessageBoxRunnable(val activity: MinimalkasActivity, val kind: Int) : Runnable {

    /**
     * Only kind 0 hides the box. Every other value, including negative ones, shows the empty
     * state.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity = activity
                activity.binding.messageBox.hide()
            }
            else -> {
                val activity = activity
                activity.binding.messageBox.showState(MessageType.EMPTY)
            }
        }
    }
}
