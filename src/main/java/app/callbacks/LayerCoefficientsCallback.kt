/*
 * Applies a selection result to the coefficient layer's shared presenter state, then asks the
 * fragment's presenter to refresh. Position 0 stores a chosen Int as the selected id, except when
 * the configured app type has vehicle type GRUZ. Every other position replaces the shared
 * coefficient type list with the given cards, or with the full coeffTypes list when the given list
 * is empty.
 */
package app.callbacks

import app.maps.util.AppType
import cards.CardType
import app.maps.util.VehicleType
import app.settings.AppSettings
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment

/**
 * Handles the selection results of the coefficients layer; the position selects the action.
 */
class LayerCoefficientsCallback(
        val fragment: LayerCoefficientsFragment,
        val position: Int
) : (Any) -> Unit {

    /**
     * Position 0 expects an Int and every other position a List<CardType>. A parameter of another
     * type throws ClassCastException.
     */
    override operator fun invoke(param: Any) {
        when (position) {
            0 -> {
                val decrease = param as Int
                val presenter = fragment.presenter
                val vehicleTypes = arrayOf(VehicleType.GRUZ)
                // The app type comes from the stored "APP_TYPE" setting, which defaults to
                // "UNKNOWN" when unset.
                val appType = AppType.fromName(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
                // GRUZ is the only blocked vehicle type: in that case the value is dropped and the
                // view is not updated.
                if (!vehicleTypes.contains(appType.vehicleType)) {
                    LayerCoefficientsPresenter.selectedId = decrease
                    presenter.updateView()
                }
            }
            else -> {
                val list = param as List<CardType>
                val presenter = fragment.presenter
                // Clearing first means the list holds only the new selection, with nothing left
                // from the previous one.
                LayerCoefficientsPresenter.coeffTypeList.clear()
                if (list.isNotEmpty()) {
                    LayerCoefficientsPresenter.coeffTypeList.addAll(list)
                } else {
                    // An empty selection means all types. For example, unchecking every card
                    // restores the complete coeffTypes list instead of showing nothing.
                    LayerCoefficientsPresenter.coeffTypeList.addAll(LayerCoefficientsPresenter.coeffTypes)
                }
                presenter.updateCoefficientList()
            }
        }
    }
}
