package app.picker

import app.driverprofile.PaidShiftsBoughtFragment
import app.rating.history.ClientRatingFragment
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.MapOverlayDriversQueueFragment
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import ru.seltetia.android.pult.ui.screens.lorvodex.checklist.PoolChecklistOrdersFragment
import ru.seltetia.android.pult.ui.screens.main.orders.MainOtherOrdersChildFragment
import ru.seltetia.android.pult.ui.screens.rating.ap.APRatingDetailsActivity

/**
 * The retry action of a screen's error box or error dialog: the screen loads its data again.
 * [kind] is the number the screen passes with itself.
 */
class ActionRunner constructor(private val target: Any, val kind: Int) : () -> Unit {

    constructor(fragment: LayerMinimalkasFragment, kind: Int) : this(fragment as Any, kind)

    constructor(fragment: LayerPoolILSOrdersFragment, kind: Int) : this(fragment as Any, kind)

    constructor(fragment: LayerPoolOpenOrdersFragment, kind: Int) : this(fragment as Any, kind)

    constructor(fragment: MainOtherOrdersChildFragment, kind: Int) : this(fragment as Any, kind)

    constructor(fragment: PoolChecklistOrdersFragment, kind: Int) : this(fragment as Any, kind)

    constructor(fragment: ClientRatingFragment, kind: Int) : this(fragment as Any, kind)

    override fun invoke() {
        when (val screen = target) {
            is LayerMinimalkasFragment -> screen.presenter.loadMinimalkas()
            is LayerPoolILSOrdersFragment -> screen.presenter.loadOrders()
            is LayerPoolOpenOrdersFragment -> screen.presenter.loadOrders()
            // The same reload the screen runs after a successful result.
            is MainOtherOrdersChildFragment -> screen.presenter.loadOrders(true, false)
            is PoolChecklistOrdersFragment -> screen.presenter.loadOrders()
            is ClientRatingFragment -> screen.showNothing()
            // The empty bought page's action leads to the shifts on offer, the pager's page 1.
            is PaidShiftsBoughtFragment -> (screen.activity as? PaidShiftsActivity)?.binding?.pager?.currentItem = 1
            // The history loads again as on opening.
            is APRatingDetailsActivity -> screen.viewModel.onInit()
            // The QR dialog's action runs the close again, as the close button does.
            is CloseOrderDialog -> screen.binding.buttonCloseOrder.performClick()
            // A queue row does what a tap on the card (the fragment's root) does.
            is MapOverlayDriversQueueFragment -> screen.view?.performClick()
        }
    }
}
