/*
 * Handles clicks by action code: 0 hides the refresh button and redraws the list, 1 toggles the
 * switch, and any other code marks the allowed tariff area ids as selected.
 */
package app.dispatch3

import android.view.View
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity

class PoolILSOrdersClickListener(private val activity: PoolILSOrdersActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val presenter = activity.presenter

                presenter.viewState.hideRefreshButton()
                presenter.updateList()
            }

            1 -> {
                val binding = activity.binding

                (binding.switchView as MaterialSwitch).toggle()
            }

            else -> {
                val presenter = activity.presenter

                presenter.viewState.setSelectedItems(presenter.allowedTariffAreaIds)
            }
        }
    }
}
