package callbacks

import android.view.View
import android.widget.AdapterView
import app.model3.OperationType
import ru.seltetia.android.pult.ui.activity.BalanceActivity

/**
 * The filters of the balance screen. Kind 0 is the week spinner: the chosen week is loaded. Any
 * other kind is the operation type spinner, whose positions follow OperationType's order: the
 * loaded operations are filtered again.
 */
class SpinnerSelectionListener(val activity: BalanceActivity, val kind: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val presenter = activity.presenter
        if (kind == 0) {
            val week = presenter.weeks.getOrNull(position)
            if (week != null && week != presenter.currentWeek) {
                presenter.currentWeek = week
                presenter.requestBalance()
            }
        } else {
            val type = OperationType.values().getOrNull(position)
            if (type != null && type != presenter.filterType) {
                presenter.filterType = type
                presenter.applyFilter()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
