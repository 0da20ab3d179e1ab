/*
 * Handles clicks in a pool order viewer dialog, with the index given at construction choosing the
 * reaction. Most indices forward to the presenter: order actions (EXECUTE, CANCEL, BOOK), status
 * checks, closing the dialog, or moving the map camera to either point. Two indices start reload
 * coroutines. Each of these is stored on the presenter and launched only when no earlier job of
 * the same kind is still active. The booking path first checks a shared cache of book orders. The
 * retry path keeps its counter and timestamp as static presenter state shared across viewers.
 */
package app.dialogs

import android.view.View
import app.coroutines3.OrderActionType
import app.coroutines3.PoolOrderLoadCoroutine
import app.coroutines3.PoolOrderLoader
import app.coroutines.CoroutineLauncher
import app.maps.EmptySessionCallback as MapPoint
import app.order3.OrderType
import app.settings2.BookOrderCache
import app.settings2.BookOrderData
import app.settings2.OrderIdMatcher
import moxy.presenterScope
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class PoolOrderClickListener(dialog: PoolOrderViewerDialog, type: Int) : View.OnClickListener {

	val dialog: PoolOrderViewerDialog = dialog
	val action: Int = type

	override fun onClick(view: View) {
		when (action) {
			0 -> {
				dialog.presenter.dispatchOrderAction(dialog, OrderActionType.EXECUTE)
			}
			1 -> {
				dialog.finish()
			}
			2 -> {
				dialog.map?.moveCamera(MapPoint.PRIMARY)
			}
			3 -> {
				dialog.map?.moveCamera(MapPoint.SECONDARY)
			}
			4 -> {
				dialog.presenter.checkOrderStatus()
			}
			5 -> {
				dialog.presenter.dispatchOrderAction(dialog, OrderActionType.CANCEL)
			}
			6 -> {
				val presenter = dialog.presenter
				val orderId = presenter.order
				if (orderId != null) {
					val retryJob = presenter.retryJob
					// A null or finished retry job allows a new launch; an active one makes this
					// tap do nothing.
					if (retryJob == null || !retryJob.isActive) {
						presenter.retryJob = CoroutineLauncher.launch(presenter.presenterScope) {
							PoolOrderLoader(3, presenter, orderId).load()
						}
					}
				}
			}
			7 -> {
				dialog.presenter.checkOrderStatus()
			}
			8 -> {
				val presenter = dialog.presenter
				val order = presenter.order
				if (order != null) {
					val orderId = order.orderId
					// The cache is searched with an OrderIdMatcher for this order's id; the first
					// match is cast to BookOrderData.
					val bookCached = BookOrderCache.cache.firstOrNull(OrderIdMatcher(orderId, 4)) as BookOrderData?
					if (bookCached != null && bookCached.needShowWarningBeforeTake) {
						BookOrderCache.deactivateBookOrder(orderId)
						presenter.viewState.showOrderChangedAttention()
					} else {
						presenter.handleOrderAction(dialog, OrderType.PRE_ORDERS, OrderActionType.BOOK, false)
					}
				}
			}
			9 -> {
				val presenter = dialog.presenter

				// The retry counter starts over when the last retry was more than a minute ago
				if (abs(System.currentTimeMillis() - PoolOrderViewerPresenter.lastRetryMillis) > TimeUnit.MINUTES.toMillis(1L)) {
					PoolOrderViewerPresenter.retryCount = 0
				}

				// The timestamp and counter advance even when the presenter has no order. Example:
				// a first tap after two idle minutes resets the counter to 0 and computes the
				// delay for 1; a second tap ten seconds later computes it for 2.
				PoolOrderViewerPresenter.lastRetryMillis = System.currentTimeMillis()
				val exp = presenter.computeExecuteDelay(++PoolOrderViewerPresenter.retryCount)

				val order = presenter.order
				if (order != null) {
					val stateJob = presenter.stateJob
					// Same guard as the retry path, but on stateJob. A tap while the state job is
					// active still counts toward the retry counter.
					if (stateJob == null || !stateJob.isActive) {
						presenter.stateJob = CoroutineLauncher.launch(
							presenter.presenterScope,
							null,
							null,
							PoolOrderLoadCoroutine(presenter, exp, order, null, 0),
							3
						)
					}
				}
			}
			10 -> {
				dialog.presenter.dispatchOrderAction(dialog, OrderActionType.BOOK)
			}
			else -> {
				// Any index not listed, like index 0, dispatches EXECUTE.
				dialog.presenter.dispatchOrderAction(dialog, OrderActionType.EXECUTE)
			}
		}
	}
}
