package app.view.commands

import android.widget.CompoundButton
import app.chips.ChipSelectionManager
import app.map3.DelegatingCallbacks
import com.google.android.material.chip.Chip
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowFragment

class MultiCheckedChangeListener(
    private val target: Any,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val presenter = (target as APSettGruzTomorrowFragment).createPresenter()
                // An unchanged value returns early, so repeated notifications do not call
                // setSaveEnabled again.
                if (presenter.isRefreshing == isChecked) {
                    return
                }
                presenter.isRefreshing = isChecked
                presenter.viewState.setSaveEnabled(isChecked)
            }
            1 -> {
                val chip = target as Chip
                val internalListener = chip.onCheckedChangeListenerInternal
                if (internalListener != null) {
                    // The internal listener must be a DelegatingCallbacks wrapping a
                    // ChipSelectionManager; any other type throws ClassCastException.
                    val manager = (internalListener as DelegatingCallbacks).delegate as ChipSelectionManager

                    val applied = if (isChecked) {
                        manager.select(chip)
                    } else {
                        manager.deselect(chip, manager.mode)
                    }
                    // onSelectionChanged runs only when select or deselect reports a change.
                    if (applied) {
                        manager.onSelectionChanged()
                    }
                }

                // The chip's own listener is forwarded even when there is no internal listener.
                chip.onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
            }
            else -> {
                val activity = target as PartnersShopsActivity
                val presenter = activity.presenter
                // tag must hold the filter id as an Int; an unmatched id changes no filter, but
                // the lists still refresh.
                val checkedId = buttonView.tag as Int
                val matched = presenter.shopFilters.firstOrNull { it.id == checkedId }
                matched?.selected = isChecked
                presenter.updateShopLists()
            }
        }
    }
}
