/*
 * Routes a click to one of many screen handlers, chosen by the kind fixed when the listener is
 * built. Each branch casts target and extra with unchecked as-casts to the types that branch
 * expects, so a kind paired with the wrong objects throws ClassCastException on the first click.
 * List branches find the tapped row through the holder's absoluteAdapterPosition and getOrNull.
 * The registration branches, kinds 4 to 6, either write the chosen value into the presenter's
 * dataHolder and call showNextStep, or show a Toaster message when nothing is chosen. The listener
 * keeps no state of its own beyond its three constructor values.
 */
package app.ui.click

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.FunctionRefAdapter
import app.bankcard.VideoWithUri
import app.form.AccountStore as AppTypeCatalog
import app.form.TariffItem
import app.clicks.ClickCallback
import data.model.MenuEntry as ParkingItem
import app.events.PositionCallback
import app.form2.CheckBoxViewHolder
import app.form2.FormAdapter
import app.logging.Logger
import app.maps.util.AppType
import app.maps.util.Country
import app.order.handlers.PaymentMethod
import app.order.adapter.ActionGridAdapter
import app.order.adapter.ActionViewHolder
import app.order.adapter.PartnerShopItemHolder
import app.order.adapter.BadgeHolder
import app.order.adapter.CardHolder
import app.order.adapter.CoefficientViewHolder
import app.order.adapter.DateItemsAdapter
import app.order.adapter.ItemWrapper
import app.order.adapter.GridItemHolder
import app.order.adapter.ListItemViewHolder
import app.order.adapter.OrderAdapter
import app.order.adapter.OrderAddressAdapter
import app.order.adapter.ProductListAdapter
import app.order.adapter.ProfileMenuAdapter
import app.order.adapter.RecordAdapter
import app.order.adapter.ShopHolder
import app.order.adapter.SimpleItemViewHolder
import app.orders3.OrderListAdapter
import app.orders3.PoolOrderViewHolder
import app.picker.PultAdapter
import app.rating.history.MultiViewAdapter
import app.registration.RegistrationCountrySelectionFragment
import app.registration.SelectCityFragment
import app.registration.SelectServiceFragment
import app.firebase.status.SettingsSingleItem
import app.taxi.settings.ItemViewHolder
import app.taxi.settings.ItemsAdapter
import app.ui.adapters.CardViewHolder
import app.ui.adapters.MixedItemAdapter
import app.util4.Toaster
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity

// Click listener shared by several screens; [kind] selects which handler runs.
class ClickDispatcher(
    val kind: Int,
    val target: Any?,
    val extra: Any,
) : View.OnClickListener {

    /**
     * The clicked view may be null; kinds 10, 17 and 21 dereference it with !!, so a null view
     * throws there, while the other branches use a view or holder taken from extra.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val holder = target as ImageHolder
                // The wrapped listener runs first and holder.handleEvent(1) second, so the holder
                // reacts after whatever that listener changed.
                val listener = extra as View.OnClickListener
                listener.onClick(view)
                holder.handleEvent(1)
            }
            1 -> {
                val adapter = target as ItemsAdapter
                val holder = extra as ItemViewHolder
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) for a detached or stale
                // holder. getOrNull then yields null, so that click, or one on a row that isn't a
                // SettingsSingleItem, is ignored.
                val item = adapter.items.getOrNull(holder.absoluteAdapterPosition) as? SettingsSingleItem
                if (item != null) {
                    adapter.onSingleItemClick.invoke(item.item)
                }
            }
            2 -> {
                val adapter = target as MixedItemAdapter
                val holder = extra as CardViewHolder
                // The cast is as VideoWithUri? rather than as?, so a stale position (null) is
                // skipped, but a non-null element of another type throws ClassCastException.
                val item = (adapter.items as ArrayList<*>).getOrNull(holder.absoluteAdapterPosition) as VideoWithUri?
                if (item != null) {
                    (adapter.listener as FunctionRefAdapter).invoke(item)
                }
            }
            3 -> {
                val adapter = target as OrderListAdapter
                val holder = extra as PoolOrderViewHolder
                // The callback gets the row's itemView rather than an item or a position, so the
                // receiver must work out the row from the view.
                adapter.onItemClick.invoke(holder.itemView)
            }
            4 -> {
                val fragment = target as RegistrationCountrySelectionFragment
                val button = extra as View
                // A null result means nothing has been picked yet, which shows a Toaster message
                // instead of advancing registration.
                val country = fragment.countryAdapter?.recyclerView as Country?
                if (country != null) {
                    // The safe cast makes the click a no-op when the fragment is detached or
                    // hosted by another activity.
                    val activity = fragment.activity as? RegistrationDriverActivity
                    activity?.onCountrySelected(country)
                } else {
                    Toaster.show(button.context, 2131953345)
                }
            }
            5 -> {
                val fragment = target as SelectCityFragment
                val button = extra as View
                val cityId = fragment.cityAdapter?.selectedCityId
                // A cityId of -1 counts as no selection, the same as null. For example, -1 shows
                // the Toaster message, while 42 is logged, stored in both form.cityId and
                // form.preferences.cityId, and then showNextStep runs.
                if (cityId != null && cityId != -1) {
                    val activity = fragment.activity as? RegistrationDriverActivity
                    if (activity != null) {
                        Logger.log("RegistrationActivity", "on_city_selected $cityId")
                        val presenter = activity.presenter
                        val form = presenter.dataHolder
                        form.cityId = cityId
                        form.preferences.cityId = cityId
                        presenter.showNextStep()
                    }
                } else {
                    Toaster.show(button.context, 2131953343)
                }
            }
            6 -> {
                val fragment = target as SelectServiceFragment
                val button = extra as View
                val group = fragment.serviceAdapter?.recyclerView as TariffItem?
                if (group != null) {
                    val activity = fragment.activity as? RegistrationDriverActivity
                    if (activity != null) {
                        Logger.log("RegistrationActivity", "on_service_selected $group")
                        val presenter = activity.presenter
                        val country = presenter.dataHolder.country
                        // With no country chosen yet, the service fields are left untouched, but
                        // showNextStep at the end still runs.
                        if (country != null) {
                            // Service type offered for the chosen group in the chosen country
                            val appType: AppType? = AppTypeCatalog.getAll().firstOrNull {
                                // The === checks match only the very same country and group
                                // instances, not equal copies. If nothing matches, appType is
                                // null, and both form.service and preferences.service are
                                // overwritten with null.
                                it.country === country && it.group === group
                            }
                            val form = presenter.dataHolder
                            form.service = appType
                            form.preferences.service = appType?.name
                        }
                        presenter.showNextStep()
                    }
                } else {
                    Toaster.show(button.context, 2131953346)
                }
            }
            7 -> {
                val adapter = target as PultAdapter
                val button = extra as View
                // The overlay over a taken photo clears it: mode 2 keeps the delete handler in items.
                (adapter.items as Function1<View, Unit>).invoke(button)
            }
            8 -> {
                val adapter = target as PultAdapter
                val holder = extra as ActionViewHolder
                (adapter.source as (View) -> Unit).invoke(holder.itemView)
            }
            9 -> {
                val adapter = target as MixedItemAdapter
                val holder = extra as SimpleItemViewHolder
                // The address rows hand the tapped address itself to the screen's item callback; a
                // stale position hands over null.
                (adapter.listener as (Any?) -> Any?).invoke(adapter.items?.getOrNull(holder.absoluteAdapterPosition))
            }
            10 -> {
                val adapter = target as PultAdapter
                val button = extra as View
                (adapter.filtered as (View, View) -> Unit).invoke(view!!, button)
            }
            11 -> {
                val adapter = target as MixedItemAdapter
                val holder = extra as ShopHolder
                (adapter.listener as FunctionRefAdapter).invoke(holder.absoluteAdapterPosition)
            }
            12 -> {
                val adapter = target as MixedItemAdapter
                // This branch and kinds 13, 14 and 22 forward the view supplied in extra, not the
                // view Android passed to onClick.
                val button = extra as View
                (adapter.listener as (View) -> Unit).invoke(button)
            }
            13 -> {
                val adapter = target as ActionGridAdapter
                val button = extra as View
                adapter.itemClick.invoke(button)
            }
            14 -> {
                val adapter = target as DateItemsAdapter
                val button = extra as View
                adapter.itemClick.invoke(button)
            }
            15 -> {
                val adapter = target as MultiViewAdapter
                val holder = extra as CardHolder
                // A stale position gives null from getOrNull, so no item is changed in that case.
                val item = adapter.items.getOrNull(holder.absoluteAdapterPosition) as? ItemWrapper
                if (item != null) {
                    // This branch only ever sets selected (the expanded state) to true; nothing
                    // here sets it back to false.
                    item.selected = true
                }
                // The row is redrawn even when the item is not an ItemWrapper.
                adapter.notifyItemChanged(holder.absoluteAdapterPosition)
            }
            16 -> {
                val adapter = target as PultAdapter
                val itemView = extra as View
                var position = -1
                // The position is read from the itemView's RecyclerView.LayoutParams rather than
                // from a holder, and only when adapter.inflater is non-null; otherwise it stays -1
                // and the click does nothing.
                if ((adapter.inflater as RecyclerView?) != null) {
                    position = (itemView.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                }
                if (position >= 0) {
                    // For example, a reported position of 3 hands items[3] to source if it is
                    // non-null; an element that is not a ParkingItem throws here, because the cast
                    // is as ParkingItem?.
                    val entry = (adapter.items as ArrayList<*>).getOrNull(position) as ParkingItem?
                    if (entry != null) {
                        (adapter.source as (Any?) -> Any?).invoke(entry)
                    }
                }
            }
            17 -> {
                val adapter = target as MultiViewAdapter
                val holder = extra as ListItemViewHolder
                // A click on a payment method whose enabled flag is false is ignored. An enabled
                // one passes the clicked view, not the entry, to the adapter's callback.
                val entry = adapter.items.getOrNull(holder.absoluteAdapterPosition) as PaymentMethod?
                if (entry != null && entry.enabled) {
                    (adapter.onItemClick as ClickCallback).invoke(view!!)
                }
            }
            18 -> {
                val adapter = target as OrderAdapter
                val holder = extra as CoefficientViewHolder
                adapter.onClick.invoke(holder.itemView)
            }
            19 -> {
                val adapter = target as ProductListAdapter
                val holder = extra as GridItemHolder
                // onItemClick is nullable, and when it is unset the click is silently dropped.
                adapter.onItemClick?.invoke(holder.itemView)
            }
            20 -> {
                val adapter = target as RecordAdapter
                val holder = extra as PartnerShopItemHolder
                (adapter.showCodeListener as (View) -> Unit).invoke(holder.itemView)
            }
            21 -> {
                val holder = target as BadgeHolder
                val menuAdapter = extra as ProfileMenuAdapter
                holder.layoutPosition
                // The menu callback gets the clicked view itself, so the receiver identifies the
                // row from it.
                menuAdapter.onItemClick.invoke(view!!)
            }
            22 -> {
                val adapter = target as OrderAddressAdapter
                val button = extra as View
                adapter.itemClick.invoke(button)
            }
            else -> {
                // Every kind outside 0 to 22 lands here, so an unknown kind is handled as a
                // FormAdapter checkbox toggle and throws ClassCastException unless target really
                // is a FormAdapter.
                val adapter = target as FormAdapter
                val holder = extra as CheckBoxViewHolder
                adapter.onToggleActivatableField.invoke(holder.itemView)
            }
        }
    }
}
