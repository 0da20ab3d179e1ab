package callbacks

import androidx.appcompat.widget.PopupMenu
import ru.seltetia.android.pult.ui.activity.EnterActivity

/** Callbacks of an activity, selected by [kind]. */
class ActivityCallback(private val owner: Any, private val kind: Int) : PopupMenu.OnDismissListener {
    override fun onDismiss(menu: PopupMenu?) {
        when (kind) {
            // The login screen's help menu was closed: the next tap on the help button builds it
            // again.
            25 -> (owner as EnterActivity).popupMenu = null
        }
    }
}
