package callbacks

import androidx.appcompat.widget.PopupMenu
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.EnterActivity

/** Callbacks of an activity, selected by [kind]. */
class ActivityCallback(private val owner: Any, private val kind: Int) : PopupMenu.OnDismissListener, () -> Unit {

    /**
     * The balance screen's callbacks: 0 is the message box's retry and asks for the balance page
     * again, 1 is the cancelled withdrawal dialog and closes the keyboard it opened.
     */
    override fun invoke() {
        when (kind) {
            0 -> (owner as BalanceActivity).presenter.requestBalance()
            1 -> AppUtils.hideKeyboard(owner as BalanceActivity)
        }
    }

    override fun onDismiss(menu: PopupMenu?) {
        when (kind) {
            // The login screen's help menu was closed: the next tap on the help button builds it
            // again.
            25 -> (owner as EnterActivity).popupMenu = null
        }
    }
}
