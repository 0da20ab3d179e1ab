/*
 * Maps a spinner position to one presenter field and calls refreshData only after that field has
 * changed. onNothingSelected changes nothing for any kind.
 */
package app.ui.callbacks

import android.view.View
import android.widget.AdapterView
import app.adapter.CommonSpinnerAdapter
import app.di3.DeviceUtils
import ru.seltetia.android.pult.ui.activity.MinimalkasActivity

/**
 * Forwards a spinner selection to the presenter of [activity] and refreshes the data:
 * [kind] 0 is the filter (index 0 means no filter), 1 the month, any other the year.
 */
class SpinnerItemSelectedListener(val activity: MinimalkasActivity, val kind: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val activity = activity
        when (kind) {
            0 -> {
                val presenter = activity.presenter
                if (position == 0) {
                    presenter.currentFilter = null
                } else {
                    // With an adapter of another type the filter ends up null, the same as
                    // choosing no filter.
                    val adapter = activity.binding.filterSpinner.adapter as? CommonSpinnerAdapter
                    // Positions index the adapter's items directly: position 2 reads items[2].
                    presenter.currentFilter = adapter?.items?.getOrNull(position)
                }
                presenter.refreshData()
            }
            1 -> {
                val presenter = activity.presenter
                // Positions are zero-based: position 0 is month 1 and position 11 is month 12.
                presenter.currentMonth = position + 1
                presenter.refreshData()
            }
            else -> {
                val presenter = activity.presenter
                val item = presenter.currentDay
                // The set drops a currentDay that is already among the settings values. The
                // position indexes the set's iteration order, which a HashSet does not tie to
                // insertion order.
                val set = HashSet<Int>()
                val configuration = DeviceUtils.instance?.currentSettings()
                set.addAll(configuration?.typesAutoWhichCanTake ?: emptySet())
                set.add(item)
                // A position past the end of the set leaves the year unchanged and skips the
                // refresh.
                val year = set.toList().getOrNull(position)
                if (year != null) {
                    presenter.currentYear = year
                    presenter.refreshData()
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        when (kind) {
            0 -> {
                // ignore
            }
            1 -> {
                // ignore
            }
            else -> {
                // ignore
            }
        }
    }
}
