package callbacks

import android.view.View
import ru.seltetia.android.pult.ui.activity.RateFranchActivity

/**
 * Click handler of the franchise rating screen's controls, chosen by [kind]: 1 (the submit button)
 * sends the answers through the presenter, 2 (the row shown once the franchise was rated) sends the
 * previous rating again, and 0 (the panel holding them) only takes the tap, so it doesn't reach the
 * list beneath.
 */
class RateFranchClickListener(private val activity: RateFranchActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            1 -> activity.presenter.sendRates()
            2 -> activity.presenter.repeatRates()
            else -> Unit
        }
    }
}
