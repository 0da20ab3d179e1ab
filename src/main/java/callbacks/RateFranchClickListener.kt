package callbacks

import android.view.View
import ru.seltetia.android.pult.ui.activity.RateFranchActivity

/**
 * Click handler of the franchise rating screen's controls, chosen by [kind]: 1 (the submit button)
 * sends the answers through the presenter. Kinds 0 (the top row) and 2 (the row shown once the
 * franchise was rated) are set up by the screen, but what they do is not known here, so they
 * throw.
 */
class RateFranchClickListener(private val activity: RateFranchActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            1 -> activity.presenter.sendRates()
            else -> throw IllegalStateException("RateFranchClickListener: no body for kind $kind")
        }
    }
}
