/*
 * Routes a click on the coefficient layer by the position the listener was built with. Positions 0
 * and 2 both call showIfNotGruz. Position 1 passes all coefficient types and the current selection
 * to the view, but only while the shared layer type is "TYPE_COEFFICIENTS". Any other position
 * opens the decrease dialog.
 */
package app.callbacks

import android.view.View
import app.view.orders.LayerCoefficientsView
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment

/**
 * Click handler of the coefficients layer; the position selects the action.
 */
class LayerCoefficientsClickListener(
    val fragment: LayerCoefficientsFragment,
    val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (position) {
            0 -> fragment.presenter.showIfNotGruz()
            1 -> {
                val presenter = fragment.presenter
                // viewState is cast to LayerCoefficientsView, so the presenter's view must
                // implement it.
                if (LayerCoefficientsPresenter.layerType == "TYPE_COEFFICIENTS")
                    (presenter.viewState as LayerCoefficientsView).setHexoCarsAndClasses(
                        LayerCoefficientsPresenter.coeffTypes,
                        LayerCoefficientsPresenter.coeffTypeList
                    )
            }
            2 -> fragment.presenter.showIfNotGruz()

            else -> {
                fragment.showDecreaseDialog()
            }
        }
    }
}
