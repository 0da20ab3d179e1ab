/*
 * Runs one of two actions on the current order of a pool order viewer dialog, selected by the
 * index given at construction. Index 0 launches a PoolOrderLoader in mode 0 in the presenter's
 * scope. Any other index asks the presenter to handle an EXECUTE action for the order's original
 * type. Both return Unit and do nothing when the presenter has no order.
 */
package app.dialogs

import app.coroutines3.OrderActionType
import app.coroutines3.PoolOrderLoader
import app.coroutines.CoroutineLauncher
import moxy.presenterScope
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog

class PoolOrderAction(dialog: PoolOrderViewerDialog, type: Int) : Function0<Any?> {
	val dialog: PoolOrderViewerDialog = dialog
	val action: Int = type

	override fun invoke(): Any {
		when (action) {
			0 -> {
				val presenter = dialog.presenter
				val order = presenter.order
				if (order != null) {
					// Unlike the click listener's reload paths, this launch keeps no job and has
					// no guard, so repeated calls can start overlapping loads.
					CoroutineLauncher.launch(presenter.presenterScope) {
						PoolOrderLoader(0, presenter, order).load()
					}
				}
				return Unit
			}
			else -> {
				val presenter = dialog.presenter
				val order = presenter.order
				if (order != null) {
					presenter.handleOrderAction(dialog, order.originalType, OrderActionType.EXECUTE, true)
				}
				return Unit
			}
		}
	}
}
