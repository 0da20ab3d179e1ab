package commands

import android.view.View
import android.widget.AdapterView
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

/**
 * The spinners of the cargo settings screen. Kind 0 is the radius spinner: its position picks one
 * of the presenter's radius steps. Any other kind is the count spinner, whose position is stored
 * as the state's step.
 */
class SpinnerSelectListener(val fragment: APSettGruzFragment, val kind: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val presenter = fragment.createPresenter()
        when (kind) {
            // A position outside the steps changes nothing.
            0 -> presenter.steps.getOrNull(position)?.let { presenter.setRadius(it) }
            else -> presenter.updateAddressIndex(position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // A spinner always keeps a selection here, so there is nothing to clear.
    }
}
