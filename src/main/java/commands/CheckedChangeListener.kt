package commands

import android.widget.CompoundButton
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

/**
 * The check boxes of the cargo settings screen write into the state that is saved: kind 0 is the
 * saveEnabled box (shiftWs), any other kind the busy box (shiftDh).
 */
class CheckedChangeListener(val fragment: APSettGruzFragment, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val state = fragment.createPresenter().state
        when (kind) {
            0 -> state.shiftWs = isChecked
            else -> state.shiftDh = isChecked
        }
    }
}
