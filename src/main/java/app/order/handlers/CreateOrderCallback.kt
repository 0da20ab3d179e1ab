/*
 * Handles one-argument callbacks from the create-order screen, picked by the id given at
 * construction. Id 0 treats the argument as a clicked list row, maps its adapter position to an
 * option kind and opens the matching editor through the presenter's view state. Any other id
 * treats the argument as phone text, stores its digits on the presenter and either schedules a
 * deferred check or resets the order and price status.
 */
package app.order.handlers

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.coroutines3.OptionSelection
import app.coroutines3.OrderAction
import app.coroutines3.OptionKind
import app.coroutines3.PriceStatus
import app.di3.DeviceUtils
import app.font.TypefaceCompatBase
import app.phonemask.format.PhoneFormat
import app.common2.MessageResources
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity

class CreateOrderCallback(
    private val activity: CreateOrderActivity,
    private val actionId: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (actionId) {
            0 -> {
                val child = arg as View
                // Reading the binding fails early when it has not been set yet.
                activity.binding.root
                val childAdapterPosition = (child.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                // A negative position means the row is no longer bound to the adapter, so the
                // click is dropped.
                if (childAdapterPosition < 0) return
                val adapter = activity.optionsAdapter ?: return
                val option = (adapter.items.getOrNull(childAdapterPosition) as OptionSelection?)?.option ?: return
                val presenter = activity.presenter
                val draft = presenter.draft
                if (!presenter.isOptionEnabled(option)) return
                when (option) {
                    OptionKind.ORIGINATION -> {
                        if (presenter.mode == OrderAction.CREATE) {
                            // Origination opens the step picker only in create mode and only when
                            // settings list auto types that can be taken; otherwise a title
                            // message is shown.
                            val allowed = DeviceUtils.instance?.settingsOrDefault?.typesAutoWhichCanTake ?: emptySet()
                            if (allowed.isNotEmpty()) {
                                presenter.viewState.showStep(draft.autoType)
                            } else {
                                presenter.viewState.showTitle(activity.getString(MessageResources.messageCapB.code))
                            }
                        }
                    }
                    OptionKind.AREA -> {
                        // Area passes the draft's option ids as ints, with the flag marking edit
                        // mode.
                        presenter.viewState.setSelectedIds(
                            draft.options.map { it.toInt() }.toIntArray(),
                            presenter.mode == OrderAction.EDIT,
                        )
                    }
                    OptionKind.PAYMENT -> {
                        presenter.viewState.showPriceChange(
                            draft.bonus,
                            draft.price,
                            draft.firstPayment,
                            draft.secondPayment,
                            presenter.mode == OrderAction.EDIT,
                        )
                    }
                }
            }
            else -> {
                val text = arg as String
                val presenter = activity.presenter
                val text2 = TypefaceCompatBase.extractDigits(text)
                // Comparing digits only means a formatting change to the same number causes no
                // work.
                if (presenter.phoneNumber == text2) return
                presenter.phoneNumber = text2
                if (PhoneFormat.isKnownNumber(text2)) {
                    presenter.runDeferredCheck("onClientPhoneChanged")
                } else {
                    // For an unrecognised number, no contact phone clears the current order and
                    // shows default pricing, while a contact phone that differs from the current
                    // order's id triggers the same deferred check.
                    val contactPhone = presenter.getContactPhone()
                    if (contactPhone == null) {
                        presenter.currentOrder = null
                        presenter.priceStatus = PriceStatus.DEFAULT
                        presenter.viewState.showOrderInfo(presenter.priceStatus)
                    } else if (contactPhone.phone != presenter.currentOrder?.orderId) {
                        presenter.runDeferredCheck("onClientPhoneChanged")
                    }
                }
            }
        }
    }
}
