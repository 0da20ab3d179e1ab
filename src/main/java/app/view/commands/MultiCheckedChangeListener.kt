package app.view.commands

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

class MultiCheckedChangeListener(
    private val target: Any,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val presenter = (target as APSettGruzFragment).createPresenter()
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
                // Material 1.4.0 keeps a chip group's selection in the ChipGroup itself: a checked
                // chip becomes the group's checked one, and unchecking the group's checked chip
                // clears it. A chip outside a group has no selection to keep.
                val group = chip.parent as? ChipGroup
                if (group != null) {
                    if (isChecked) {
                        group.check(chip.id)
                    } else if (group.checkedChipId == chip.id) {
                        group.clearCheck()
                    }
                }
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
