package callbacks

import android.content.Intent
import android.view.View
import app.coroutines3.BalanceCoroutine
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawTinkoffActivity

/**
 * Click handler of the balance screen's buttons, chosen by [kind]: 0 (the detailing button, shown
 * while the screen doesn't load the operations by itself) loads the chosen week's operations, 1
 * and 2 open the Senim and Tinkoff withdrawal screens (their result, request code 454, refreshes
 * the balance), 3 opens the Expay amount dialog, 4 (manual withdrawal) opens the window that asks
 * support for money by hand (SupportDialogActivity on its money request topic).
 */
class ButtonAction(private val activity: BalanceActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            // One load at a time, as the screen's own loads.
            0 -> {
                val presenter = activity.presenter
                if (presenter.loadJob?.isActive != true) {
                    presenter.loadJob = presenter.presenterScope.launch { BalanceCoroutine(0, presenter).run() }
                }
            }
            1 -> activity.startActivityForResult(Intent(activity, WithdrawSenimActivity::class.java), WITHDRAW_REQUEST)
            2 -> activity.startActivityForResult(Intent(activity, WithdrawTinkoffActivity::class.java), WITHDRAW_REQUEST)
            // The view method of this name builds (once) and shows the amount input dialog.
            3 -> activity.hideWithdrawExpayDialog()
            4 -> activity.startActivity(Intent(activity, SupportDialogActivity::class.java).putExtra("EXTRA_TYPE", "TYPE_REQUEST_MONEY"))
            else -> throw IllegalStateException("ButtonAction: no body for kind $kind")
        }
    }

    private companion object {
        const val WITHDRAW_REQUEST = 454
    }
}
