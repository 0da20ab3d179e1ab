package callbacks

import android.content.Intent
import android.view.View
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawTinkoffActivity

/**
 * Click handler of the balance screen's buttons, chosen by [kind]: 1 and 2 open the Senim and
 * Tinkoff withdrawal screens (their result, request code 454, refreshes the balance), 3 opens the
 * Expay amount dialog. Kinds 0 (the detailing button) and 4 (manual withdrawal) are set up by the
 * screen, but what they open is not known here, so they throw.
 */
class ButtonAction(private val activity: BalanceActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            1 -> activity.startActivityForResult(Intent(activity, WithdrawSenimActivity::class.java), WITHDRAW_REQUEST)
            2 -> activity.startActivityForResult(Intent(activity, WithdrawTinkoffActivity::class.java), WITHDRAW_REQUEST)
            // The view method of this name builds (once) and shows the amount input dialog.
            3 -> activity.hideWithdrawExpayDialog()
            else -> throw IllegalStateException("ButtonAction: no body for kind $kind")
        }
    }

    private companion object {
        const val WITHDRAW_REQUEST = 454
    }
}
