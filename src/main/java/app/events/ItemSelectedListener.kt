/*
 * Routes spinner and list selection events to one of several screens, choosing the behaviour by
 * caseId and casting target to the type that behaviour expects. Each case reads or writes state on
 * that screen or its presenter and then pushes the change back to the view. A caseId paired with a
 * target of another type fails with a ClassCastException on the first selection. Any caseId other
 * than 0 to 4 is handled as the pre-order filter dialog.
 */
package app.events

import android.view.View
import android.widget.AdapterView
import app.adapter.GeozoneSpinnerAdapter
import app.model.GeozoneItem
import app.ui.callbacks.ActionRunnable
import app.utils.AppUtils
import app.ui2.DropDownPopup
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.OrderParkingsActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsOrdersActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiFragment
import app.statistics.StatisticsPeriod
import app.dialogs.PreOrdersFilterDialog

class ItemSelectedListener(
    val target: Any,
    val caseId: Int
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        when (caseId) {
            0 -> {
                val fragment = target as APSettTaxiFragment
                val presenter = fragment.createPresenter()
                val steps = presenter.steps
                // An out-of-range position falls back to the first step; if steps is empty,
                // neither the radius nor the selected index changes.
                val index = steps.getOrNull(position) ?: steps.firstOrNull()
                index?.let {
                    presenter.state.radius = it
                    presenter.viewState.setSelectedIndex(position)
                }
            }
            1 -> {
                val activity = target as GeozoneActivity
                val spinner = activity.binding.spinner
                val adapter = (spinner.adapter as? GeozoneSpinnerAdapter)
                // The adapter is updated even when the selection is ignored below, so the
                // highlighted row follows the spinner.
                adapter?.selectedIndex = position
                adapter?.notifyDataSetChanged()

                // The first selection after setup only clears the flag
                if (activity.ignoreSelection) {
                    activity.ignoreSelection = false
                } else {
                    val selected = adapter?.let {
                        val geo = GeozoneSpinnerAdapter.INITIAL_SELECTION
                        // position indexes GeozoneItem's declared order directly; a position past
                        // the end, or a spinner without a GeozoneSpinnerAdapter, passes null to
                        // selectMode.
                        GeozoneItem.values().getOrNull(position)
                    }

                    activity.presenter.selectMode(selected)
                }
            }
            2 -> {
                val activity = target as OrderParkingsActivity
                // Position 0 does nothing; any later entry opens the keyboard on the price field
                // and posts ActionRunnable(activity, 0) so it runs after this event returns.
                if (position > 0) {
                    val view = activity.binding.priceInput
                    AppUtils.showKeyboard(view)
                    activity.binding.priceInput.post(ActionRunnable(activity, 0))
                }
            }
            3 -> {
                if (position != AdapterView.INVALID_POSITION) {
                    val popup = target as DropDownPopup
                    val view = popup.dropDownList
                    view?.setListSelectionHidden(false)
                }
            }
            4 -> {
                val activity = target as StatisticsOrdersActivity
                // Unknown positions fall back to StatisticsPeriod.ALL.
                val selected = StatisticsPeriod.values().getOrNull(position) ?: StatisticsPeriod.ALL
                val presenter = activity.presenter
                presenter.orderFilter = selected
                presenter.viewState.showStatistics(presenter.orderFilter)
                presenter.showWeeklyStats()
            }
            else -> {
                val dialog = target as PreOrdersFilterDialog
                // Positions map to multiples of 30: position 0 gives 30, position 2 gives 90.
                dialog.currentFilter.value = (position + 1) * 30
                dialog.updateViews()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
