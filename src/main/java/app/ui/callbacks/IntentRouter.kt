package app.ui.callbacks

import android.content.Intent
import app.lorrabex.support.ActivityDelegate
import app.receiver.BroadcastRegistrar
import app.util4.AutoTheme
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog

/**
 * Broadcast handler shared by several screens; [kind] selects the action it reacts to
 * and [target] is the object it acts on.
 */
class IntentRouter : BroadcastRegistrar {

    val kind: Int
    val target: Any

    /**
     * The target must match the kind, or the casts below throw: an ActivityDelegate for kind 1, an
     * ILSOrdersDialog for any other value.
     */
    constructor(target: Any, kind: Int) : super(true) {
        this.kind = kind
        this.target = target
    }

    /**
     * The main screen form always uses kind 0, with the activity as the target.
     */
    constructor(activity: MainActivity) : super(false) {
        this.kind = 0
        this.target = activity
    }

    override fun onReceive(intent: Intent?) {
        when (kind) {
            0 -> {
                if (intent != null && intent.action == "ru.seltetia.android.pult.action.MAIN_ACTIVITY_OPEN_TAB") {
                    val tabName = intent.getStringExtra("extra_main_tab_name")
                    if (!tabName.isNullOrEmpty()) {
                        // The extra must equal a Badge constant name exactly. An empty or
                        // unknown name leaves the current tab selected.
                        val tab = Badge.values().firstOrNull { it.name == tabName }
                        if (tab != null) {
                            (target as MainActivity).binding.navView.selectedItemId = tab.menuId
                        }
                    }
                }
            }
            1 -> {
                // The cast runs before the action is checked, so any broadcast with a wrong target
                // type throws here.
                val delegate = target as ActivityDelegate
                when (intent?.action) {
                    "ru.seltetia.android.pult.action.TIME_OF_DAY_CHANGED" -> {
                        // Time-of-day changes only re-theme the screen while automatic theme is
                        // on.
                        if (AutoTheme.isEnabled()) {
                            delegate.updateTheme()
                        }
                    }
                    "ru.seltetia.android.pult.action.CLOSE_ALL_WINDOWS" -> {
                        // If the delegate has no activity, nothing is closed.
                        delegate.activity?.finish()
                    }
                }
            }
            else -> {
                if (intent?.action == "ru.seltetia.android.pult.action.CLOSE_ILS_ORDERS_DIALOG") {
                    val dialog = target as ILSOrdersDialog
                    // a failure while closing is ignored
                    runCatching {
                        dialog.finish()
                    }
                }
            }
        }
    }
}
