/*
 * Handles clicks for many unrelated screens, map controls and adapters through one
 * View.OnClickListener. The integer action fixed at construction picks a branch, and that branch
 * casts target to the type it expects, so a mismatched pairing fails with ClassCastException at
 * click time. Activity branches mostly validate input, then either show a message through the
 * presenter's viewState or launch a coroutine in presenterScope. They keep the returned job on the
 * presenter, so an active job blocks a duplicate launch. Adapter branches forward the click to a
 * handler stored on the adapter.
 */
package app.ui.callbacks

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.chat.ActionCoroutine
import app.common2.MessageResources
import app.coroutines.CoroutineLauncher
import app.coroutines3.DispatchingSuspendLambda
import app.dispatch3.UiActionDispatcher
import app.form.AppHelpers
import app.rating.history.MultiViewAdapter
import app.message.ItemDialogData
import app.message.ItemModel
import app.order.adapter.StatusAdapter
import app.order.adapter.RecordAdapter
import app.order.adapter.TransactionAdapter
import app.order.adapter.CommissionPlanAdapter
import app.order.adapter.SettingsRow
import app.order.adapter.MultiTypeAdapter
import app.order.adapter.ViewClickWrapper
import app.phonemask.format.PhoneFormat
import app.picker.PultAdapter as CallbackHolder
import app.picker.SelectionAdapter
import app.picker.MessageDialog
import app.support.TaggedAdapter
import app.util.common.CommonUtils
import java.util.Calendar
import moxy.presenterScope
import ru.alneria.sdk.map.CompassControl
import ru.alneria.sdk.map.CompassControlModel
import ru.alneria.sdk.map.MyLocationControl
import ru.alneria.sdk.map.MyLocationControlModel
import ru.alneria.sdk.road_events.AddRoadEventButton
import ru.alneria.sdk.road_events.AddRoadEventCardModel
import ru.alneria.sdk.road_events.RoadEventActionButton
import ru.alneria.sdk.traffic.TrafficControl
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity
import ru.seltetia.android.pult.ui.activity.PTKDiscountActivity
import ru.seltetia.android.pult.ui.activity.RefillBalanceActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.activity.URLViewerActivity
import ru.seltetia.android.pult.ui.activity.VideoPlayerActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawTinkoffActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.SegmentedView
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

// Shared click listener; `action` selects which handler runs for `target`.
class ViewActionListener(val target: Any?, val action: Int) : View.OnClickListener {
    /**
     * v is nullable here. Branches that need the view use v!! and throw if the click arrives with
     * a null view.
     */
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                val activity = target as LeagueActivity
                val presenter = activity.presenter
                // Passes the presenter's league, position, levels and itemsMap as they stand at
                // click time.
                presenter.viewState.showProfRatingTableDialog(
                    presenter.league,
                    presenter.position, presenter.levels, presenter
                    .itemsMap
                )
            }
            1 -> {
                val activity = target as OfertaActivity
                activity.loadOffer()
            }
            2 -> {
                val activity = target as OrderDocumentsActivity
                val presenter = activity.presenter
                // The checks run in order: a positive timestamp, then at least one document with
                // hasLabel, then no active disposable. For example, timestamp 0 shows the
                // missing-timestamp dialog without looking at the documents.
                if (presenter.timestamp > 0L) {
                    if (presenter.documents.any { it.hasLabel() }) {
                        // An active job means the coroutine is still running, so the click is
                        // ignored rather than launching a second one.
                        if (presenter.disposable?.isActive == true) return
                        presenter.disposable = CoroutineLauncher.launch(presenter.presenterScope, null, null, DispatchingSuspendLambda(presenter, null, 6), 3)
                        return
                    } else {
                        presenter.viewState.showErrorInfo(MessageResources.NO_LABELED_DOCUMENTS)
                        return
                    }
                } else {
                    presenter.viewState.showErrorInfoDialog(MessageResources.ORDER_TIMESTAMP_MISSING)
                    return
                }
            }
            3 -> {
                val presenter = (target as PTKDiscountActivity).presenter
                presenter.loadDiscount()
            }
            4 -> {
                val activity = target as RefillBalanceActivity
                // Only the JUSGO flavour starts payment directly. toIntOrNull gives null for empty
                // or non-numeric text such as "12a", and that null reaches startPayment unchanged.
                if (BuildVariantConfig.variant == AppFlavor.JUSGO) {
                    val presenter = activity.presenter
                    val binding = activity.binding
                    val amountInput = binding.amountInput
                    presenter.startPayment((amountInput as EditText).text.toString().toIntOrNull())
                } else {
                    // The confirmation dialog is built on the first click and cached on the
                    // activity. Later clicks only show the cached instance.
                    if (activity.confirmDialog == null) {
                        val builder = TaggedAdapter(MessageDialog(activity), 5)
                        builder.setSecondaryButton(AppHelpers.applyDimensions(2131951861, builder, 2131953191, 2131951728),
                            RefillBalanceAction(activity, 2))
                        builder.setPrimaryButton(2131951675, null)
                        activity.confirmDialog = builder.buildDialog()
                    }
                    val dialog = activity.confirmDialog
                    dialog?.show()
                }
            }
            5 -> {
                val activity = target as SupportDialogActivity
                val presenter = activity.presenter
                val binding = activity.binding
                val textMessage = (binding.messageField as EditText).text.toString()
                // Empty text sends nothing. Whitespace-only text still has a positive length and
                // is sent.
                if (textMessage.length > 0) {
                    // The new message starts with id 0, the current time and the SENDING state,
                    // and is tagged with the presenter's category.
                    val message = ItemDialogData(
                        0L, textMessage, Calendar.getInstance(), ItemModel.SENDING, presenter.category
                    )
                    // The id is assigned from the message itself before addItem sees it.
                    message.id = CommonUtils.nextMessageId(message)
                    presenter.addItem(message)
                }
            }
            6 -> {
                val activity = target as URLViewerActivity
                activity.finish()
            }
            7 -> {
                val activity = target as VideoPlayerActivity
                activity.finish()
            }
            8 -> {
                val activity = target as MMessageBox
                MMessageBox.hideAndNotify(activity)
            }
            9 -> {
                val activity = target as SegmentedView
                // indexOfChild returns -1 when v is not a direct child. Clicking the already
                // selected segment is also ignored, so selectIndex runs only on a real change.
                val indexOfChild = activity.indexOfChild(v)
                if (indexOfChild != -1 && indexOfChild != activity.selectedIndex) activity.selectIndex(indexOfChild, true)
            }
            10 -> {
                val activity = target as OrderPaymentMethodActivity
                val presenter = activity.presenter
                // Clicks are ignored while an update is in progress.
                if (presenter.isUpdating) return
                // Turning the mode on needs a lastPosition above 0; turning it off is always
                // allowed. For example, pending false with lastPosition 0 shows the message and
                // leaves the flag unchanged.
                if (!presenter.isScrollRestorePending && presenter.lastPosition <= 0) {
                    presenter.viewState.showSelectedCard(MessageResources.NO_POSITION_TO_RESTORE)
                    return
                }
                // The flag is flipped and reported to the view before the new value is acted on.
                presenter.isScrollRestorePending = !presenter.isScrollRestorePending
                presenter.viewState.setPaymentOptions(presenter.isScrollRestorePending, true)
                if (presenter.isScrollRestorePending) {
                    presenter.applyScrollPosition()
                    return
                } else {
                    // Switching off clears the selection to -1 and resets firstPosition to 0
                    // before the range is sent to the view.
                    presenter.selectedMethod = -1
                    presenter.firstPosition = 0
                    presenter.viewState.setPaymentRange(presenter.visibleCount, presenter.selectedMethod)
                }
            }
            11 -> CompassControl.a(target as CompassControlModel, v)
            12 -> MyLocationControl.a(target as MyLocationControlModel, v)
            13 -> AddRoadEventButton.a(target as AddRoadEventCardModel, v)
            14 -> RoadEventActionButton.a(target as RoadEventActionButton, v)
            15 -> TrafficControl.a(target as TrafficControl, v)
            16 -> {
                val activity = target as WithdrawSenimActivity
                val binding = activity.binding
                val contentView = binding.contentView
                val editText = contentView as FixedTextInputEditText
                // An empty or non-numeric amount becomes 0 and is rejected by the first check
                // below.
                val digitsToInt = (editText.text?.toString()?.toIntOrNull() ?: 0)
                val phoneText = activity.phoneMaskTextWatcher.normalizeDigits()
                val presenter = activity.presenter
                if (digitsToInt <= 0) {
                    presenter.viewState.showAmount(MessageResources.SENIM_AMOUNT_INVALID)
                    return
                } else if (digitsToInt > presenter.paymentRepo.getBalance()) {
                    presenter.viewState.showAmount(MessageResources.SENIM_AMOUNT_OVER_BALANCE)
                    return
                } else {
                    // Keep only the digits of the masked phone number
                    val phoneChars = CharArray(phoneText.length)
                    // Digits are packed into the front of phoneChars and index ends as the digit
                    // count, so only that prefix becomes rawPhone. Any non-digit characters are
                    // dropped.
                    var index = 0
                    for (char in phoneText) {
                        if (char.isDigit()) phoneChars[index++] = char
                    }
                    val rawPhone = String(phoneChars, 0, index)
                    // The phone is checked only after the amount passes, so an invalid amount is
                    // reported even when the phone is also wrong.
                    if (!PhoneFormat.isKnownNumber(rawPhone)) {
                        presenter.viewState.showAmount(MessageResources.SENIM_PHONE_INVALID)
                        return
                    } else if (presenter.job?.isActive != true) {
                        presenter.retryCount++
                        presenter.job = CoroutineLauncher.launch(presenter.presenterScope, null, null, ActionCoroutine(presenter, digitsToInt, rawPhone, null, 9), 3)
                    }
                }
            }
            17 -> {
                val activity = target as WithdrawTinkoffActivity
                val binding = activity.binding
                val contentView = binding.contentView
                val editText = contentView as FixedTextInputEditText
                val digitsToInt = (editText.text?.toString()?.toIntOrNull() ?: 0)
                val presenter = activity.presenter
                val credentials = presenter.pendingCredentials
                // The recipient is the second component of pendingCredentials, and is null when no
                // credentials are pending.
                val second = credentials?.second as String?
                if (digitsToInt <= 0) {
                    presenter.viewState.showAddress(MessageResources.TINKOFF_AMOUNT_INVALID)
                    return
                } else if (digitsToInt > presenter.paymentRepo.getBalance()) {
                    presenter.viewState.showAddress(MessageResources.TINKOFF_AMOUNT_OVER_BALANCE)
                    return
                } else if (second.isNullOrEmpty()) {
                    presenter.viewState.showAddress(MessageResources.TINKOFF_RECIPIENT_MISSING)
                    return
                } else {
                    // Unlike the Senim branch, nothing is counted here; an active pollJob just
                    // swallows the click.
                    if (presenter.pollJob?.isActive == true) return
                    presenter.pollJob = CoroutineLauncher.launch(presenter.presenterScope, null, null, ActionCoroutine(presenter, second, digitsToInt, null, 10), 3)
                    return
                }
            }
            18 -> {
                val multiTypeAdapter = target as MultiTypeAdapter
                // The position is -1 when the adapter has no RecyclerView. absoluteAdapterPosition
                // can also be RecyclerView.NO_POSITION, which is -1. In both cases getOrNull
                // returns null and the click is dropped.
                val index = if (multiTypeAdapter.recyclerView != null) (v!!.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                val item = (multiTypeAdapter.dataItems as ArrayList<*>).getOrNull(index) as SettingsRow?
                val selectedItem = item?.item
                // Only a row whose item is non-null is forwarded to onItemClick.
                if (selectedItem != null) (multiTypeAdapter.onItemClick as UiActionDispatcher).invoke(selectedItem)
            }
            // From here on, each branch forwards the click to a handler field of its target, cast
            // to the function type that branch needs.
            19 -> {
                val callback = (target as CallbackHolder).source as (View) -> Any?
                callback(v!!)
            }
            20 -> {
                val callback = (target as TransactionAdapter).actionListener as (View) -> Any?
                callback(v!!)
            }
            21 -> {
                val callback = (target as ViewClickWrapper).action
                // Unlike cases 19 and 20, action is called without a cast.
                callback.invoke(v!!)
            }
            // This handler takes no argument, so the clicked view is not passed on and v may be
            // null here.
            22 -> {
                ((target as SelectionAdapter).onClickAction as () -> Any?)()
            }
            23 -> {
                val handler = (target as RecordAdapter).onClick as UiActionDispatcher
                handler.invoke(v!!)
            }
            // Same cast and call as case 19.
            24 -> {
                val callback = (target as CallbackHolder).source as (View) -> Any?
                callback.invoke(v!!)
            }
            25 -> {
                // onClick is called as declared, with no cast.
                val handler = (target as CommissionPlanAdapter).onClick
                handler.invoke(v!!)
            }
            26 -> {
                val callback = (target as StatusAdapter).onClick
                callback.invoke(v!!)
            }
            27 -> {
                val handler = (target as MultiViewAdapter).onItemClick as UiActionDispatcher
                handler.invoke(v!!)
            }
            28 -> {
                val handler = (target as SelectionAdapter).onViewClick as UiActionDispatcher
                handler.invoke(v!!)
            }
            else -> {
                // Any action outside 0 to 28 lands here. It treats target as a RecordAdapter, as
                // case 23 does, but casts onClick to a plain function type instead of
                // UiActionDispatcher.
                val handler = (target as RecordAdapter).onClick as (View) -> Any?
                handler.invoke(v!!)
            }
        }
    }
}
