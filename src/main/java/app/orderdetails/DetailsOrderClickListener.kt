/*
 * Handles the buttons of the order details screen with one listener class, where the type given to
 * the constructor picks the action. The actions close the screen, show a dialog for a point with
 * missing coordinates, open the map, discount, rules, addresses or history views, or start
 * presenter coroutines. Each coroutine action keeps its Job in a presenter field (executeJob,
 * priteNiaJob, noPaidExecuteJob or sendChatJob). It launches again only when that field is null or
 * the job is no longer active, so repeated taps never start a second run. priteNiaJob is shared by
 * the start-waiting and stop-waiting branches, so while one of them runs, the other is blocked.
 */
package app.orderdetails

import android.app.Activity
import android.view.View
import app.address2.AddressEntity
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.picker.MessageDialog
import app.status.DriverStatus
import app.common2.Feature
import app.common2.FeatureGate
import app.logging.Logger
import app.maps.util.OrderStatus
import app.pritenia.PriteNiaHelper
import app.rules.OrderRule
import app.settings2.WorkStatusManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.settings2.PresenterCoroutine
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

/**
 * type is fixed for each instance. Values 0 to 12 have their own branch, and any other value falls
 * to the last branch.
 */
class DetailsOrderClickListener(
    private val activity: DetailsOrderActivity,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                activity.finish()
            }
            1 -> {
                // The clicked view must carry an AddressEntity in its tag. Any other tag makes the
                // click do nothing.
                val address = view.tag as? AddressEntity ?: return
                // Goes on only when isLocationMissing() returns true for this address.
                if (!address.isLocationMissing()) return
                // The title falls back from the address's own title to a string resource, and to a
                // literal when that lookup gives null.
                val title = address.buildTitle(false)
                    ?: com.bumptech.glide.c_2.f()?.getString(R.string.order_location_title_short)
                    ?: "Координаты точки"
                val point = address.location
                // Any dialog still held in activity.infoDialog is dismissed and then replaced by
                // the new one, so the earlier dialog is not left open behind it.
                activity.infoDialog?.dismiss()
                val builder = DialogBuilder(MessageDialog(activity), 5)
                builder.setTitleRes(R.string.dialog_info_title)
                builder.setMessage(activity.getString(R.string.order_set_point_coords, title))
                // The secondary button passes the address location to DetailsOrderPointListener
                // with type 1. The primary button has no listener.
                builder.setSecondaryButton(R.string.call, DetailsOrderPointListener(activity, point, 1))
                builder.setPrimaryButton(R.string.close, null)
                val infoDialog = builder.buildDialog()
                activity.infoDialog = infoDialog
                infoDialog?.show()
            }
            2 -> {
                val presenter = activity.presenter
                presenter.viewState.openOrderMap(presenter.order)
            }
            3 -> {
                val presenter = activity.presenter
                presenter.viewState.showOrderDiscount(presenter.order.orderId)
            }
            4 -> {
                // правила показываем, только если заказ подходит хотя бы под одно из них
                val presenter = activity.presenter
                val order = presenter.order
                val matchedRule = OrderRule.values().firstOrNull { it.matches(order) }
                // matchedRule is only tested for null. When no rule matches, the branch returns
                // before the rules view is shown.
                if (matchedRule == null) {
                    Logger.instance
                    return
                }
                presenter.viewState.showOrderRules(presenter.order)
            }
            5 -> {
                val presenter = activity.presenter
                val job = presenter.executeJob
                // A null or finished job means no execution is running. Otherwise the tap is
                // ignored.
                if (job == null || !job.isActive) {
                    presenter.executeJob = presenter.presenterScope.launch { DetailsOrderCoroutine(presenter).executeOrder() }
                }
            }
            6 -> {
                val presenter = activity.presenter
                presenter.viewState.showOrderAddresses(presenter.order.orderId, presenter.getAddressAnchor())
            }
            7 -> {
                val presenter = activity.presenter
                presenter.viewState.showOrderHistory(presenter.order.orderId)
            }
            8 -> {
                if (activity.presenter.isOrderChanged) {
                    // Without a change, the result keeps its default.
                    activity.setResult(Activity.RESULT_OK)
                }
                activity.finish()
            }
            9 -> {
                // Кнопка меняет смысл по состоянию helper'а для этого заказа.
                val presenter = activity.presenter
                if (presenter.priteNiaHelper.isRunningFor(presenter.order.orderId)) {
                    // Only ordinals 0 and 1 are handled. Any other state throws
                    // NoWhenBranchMatchedException.
                    when (presenter.priteNiaHelper.state.ordinal) {
                        0 -> {
                            if (FeatureGate.isFeatureEnabled(Feature.PAID_WAITING_WHILE_DRIVER_IN_CAR)) {
                                val seconds = PriteNiaHelper.secondsSince(presenter.priteNiaHelper.priteNiaStart).toInt()
                                // отрицательное значение: ещё идёт бесплатное ожидание
                                if (seconds < 0 && !FeatureGate.isFeatureEnabled(Feature.PAID_WAITING_WHILE_DRIVER_FREE_CANCEL)) {
                                    if (seconds < 0) {
                                        Logger.instance
                                    } else {
                                        Logger.instance
                                    }
                                } else {
                                    presenter.viewState.showStopWaitingConfirmation()
                                }
                            } else {
                                Logger.instance
                            }
                        }
                        1 -> {
                            // State 1 stops the waiting. The shared priteNiaJob guard skips the
                            // stop while a start or stop is still running.
                            val job = presenter.priteNiaJob
                            if (job == null || !job.isActive) {
                                presenter.priteNiaJob = presenter.presenterScope.launch { DetailsOrderCoroutine(presenter).stopWaiting() }
                            }
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else if (WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR) {
                    val job = presenter.priteNiaJob
                    if (job == null || !job.isActive) {
                        presenter.priteNiaJob = presenter.presenterScope.launch { DetailsOrderCoroutine(presenter).startWaiting() }
                    }
                } else {
                    Logger.instance
                }
            }
            10 -> {
                val presenter = activity.presenter
                val job = presenter.noPaidExecuteJob
                if (job == null || !job.isActive) {
                    presenter.noPaidExecuteJob = presenter.presenterScope.launch { DetailsOrderCoroutine(presenter).checkOrder() }
                }
            }
            11 -> {
                val presenter = activity.presenter
                // Completed orders ignore the tap. An order with a child gets a warning instead of
                // claimTrip(false).
                if (presenter.order.status != OrderStatus.COMPLETED) {
                    if (presenter.order.hasChild) {
                        presenter.viewState.showChildOrderWarning()
                    } else {
                        presenter.claimTrip(false)
                    }
                }
            }
            12 -> {
                val presenter = activity.presenter
                if (presenter.order.status != OrderStatus.COMPLETED) {
                    // A detention claim needs claimDetentionEnabled in the settings and a
                    // special-category order. Completed orders are skipped.
                    if (presenter.pultSettings.getSettings().claimDetentionEnabled) {
                        if (presenter.order.isSpecialCategory) {
                            presenter.viewState.showDetentionClaim(presenter.order.orderId)
                        } else {
                            Logger.instance
                        }
                    }
                }
            }
            else -> {
                val presenter = activity.presenter
                val job = presenter.sendChatJob
                if (job == null || !job.isActive) {
                    // PresenterCoroutine is built with false, null and 7 and cast to a suspend
                    // block for launch. Its job goes into sendChatJob under the same active-job
                    // guard.
                    presenter.sendChatJob = presenter.presenterScope.launch(block = PresenterCoroutine(presenter, false, null, 7) as suspend CoroutineScope.() -> Unit)
                }
            }
        }
    }
}
