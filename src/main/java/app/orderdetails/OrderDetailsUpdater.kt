/*
 * Refreshes the order details screen of DetailsOrderActivity from a single Order each time run is
 * called. It first sets the header buttons from whether the order is the driver's current one and
 * from the driver status. Then it fills the time bubble and rebuilds the address list. Next it
 * builds a list of DetailItem rows, highlights rows named by change records from the last minute
 * in a shared map, and passes the list to detailsAdapter. It then patches the paid-waiting row
 * into the adapter's items, which only works because setData has already run.
 */
package app.orderdetails

import app.util4.DateKind
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.common2.DateFormats
import app.common2.Feature
import app.common2.FeatureGate
import app.common2.PaymentTypes
import app.status.DriverStatus
import app.maps.util.AppType
import app.maps.util.OrderStatus
import app.maps.util.PaymentType
import app.maps.util.VehicleType
import app.order.adapter.TextRow
import app.order.adapter.DetailItem
import app.order.adapter.ItemType
import app.order.adapter.StringViewCommand
import app.order.adapter.ValueItem
import app.order3.Change
import app.order3.Order
import app.order3.RouteChanges
import app.settings.AppSettings
import app.settings2.IgnoredOrders
import app.settings2.WorkStatusManager
import app.di3.DeviceUtils
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import colors.ColorResolver
import app.util4.AppHelpers
import app.util4.DateUtils
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity
import ru.seltetia.android.pult.ui.view.AddressView
import time.DateFormatter
import java.util.TimeZone

/**
 * The four constructor values are fixed for the instance; the two flags only set the upload-docs
 * and barriers buttons at the end of run. All other state is read from the activity, settings and
 * feature gates on every call.
 */
class OrderDetailsUpdater constructor(private val activity: DetailsOrderActivity, private val order: Order, private val uploadDocsVisible: Boolean, private val barriersVisible: Boolean) : Runnable {

    override fun run() {
        val foreground: Boolean = DetailsOrderActivity.isForeground
        val orderStatus = order.status
        val orderNote = order.note
        val orderVersion = order.version
        val orderRadio = order.waitTime
        val opts = order.optionIds
        val contactName = order.contactName
        val addresses = order.addresses
        val orderId = order.orderId
        // The order needs an active status and an id matching currentOrderId; an active order that
        // is not the current one shows the close button instead of the work-status view.
        val isCurrentOrder = orderStatus.isActive() && orderId == activity.executingOrdersHelper.currentOrderId
        activity.binding.viewWorkStatus.visibility = if (isCurrentOrder) View.VISIBLE else View.GONE
        activity.binding.viewCloseButton.visibility = if (isCurrentOrder) View.GONE else View.VISIBLE
        activity.binding.paidWaitingButton.visibility = if (isCurrentOrder) View.VISIBLE else View.GONE
        // Worked cases: a completed cash order with SEND_TICKET enabled gives SEND_TICKET; an
        // active order that is not current gives SET_ACTIVE; the current active order gives null
        // while the driver is in one of the six listed statuses and SET_ACTIVE in any other
        // status.
        val bookOrderView: BookOrderView? = when {
            orderStatus === OrderStatus.COMPLETED && order.paymentTypeFirst === PaymentType.CASH
                    && FeatureGate.isFeatureEnabled(Feature.SEND_TICKET) ->
                BookOrderView.SEND_TICKET
            orderStatus.isActive() ->
                if (orderId != activity.executingOrdersHelper.currentOrderId) {
                    BookOrderView.SET_ACTIVE
                } else {
                    when (WorkStatusManager.getStatus()) {
                        DriverStatus.NOT_ARRIVED,
                        DriverStatus.ARRIVED,
                        DriverStatus.BY_ROUTE,
                        DriverStatus.AT_UNLOADING,
                        DriverStatus.CLIENT_NOTIFIED,
                        DriverStatus.CLIENT_IN_CAR -> null
                        else -> BookOrderView.SET_ACTIVE
                    }
                }
            else -> null
        }?: if (orderId == activity.executingOrdersHelper.currentOrderId
                && FeatureGate.isFeatureEnabled(Feature.CAN_EDIT_ORDER)) {
            BookOrderView.EDIT_ORDER
        } else null

        // Each case sets text, style and a listener on the same primaryButton; the listeners get
        // codes 3, 4 and 5, and the address views below use code 1.
        bookOrderView?.let {
            when (it) {
                BookOrderView.SEND_TICKET -> {
                    activity.binding.primaryButton.setText(R.string.send_ticket)
                    activity.binding.primaryButton.setStyle(R.style.SecondaryBlueButton)
                    activity.binding.primaryButton.setOnClickListener(DetailsOrderClickListener(activity, 3))
                }
                BookOrderView.EDIT_ORDER -> {
                    activity.binding.primaryButton.setText(R.string.edit_order)
                    activity.binding.primaryButton.setStyle(R.style.PrimaryYellowButton)
                    activity.binding.primaryButton.setOnClickListener(DetailsOrderClickListener(activity, 4))
                }
                BookOrderView.SET_ACTIVE -> {
                    activity.binding.primaryButton.setText(R.string.order_set_active)
                    activity.binding.primaryButton.setStyle(R.style.PrimaryBlueButton)
                    activity.binding.primaryButton.setOnClickListener(DetailsOrderClickListener(activity, 5))
                }
            }
        }
        // With no choice the button is only hidden; its text and listener from an earlier run are
        // left in place.
        activity.binding.primaryButton.visibility = if (bookOrderView != null) View.VISIBLE else View.GONE
        val orderDate = order.date
        // The hot bubble shows for any non-completed order whose flag is set, and it can show for
        // inactive orders too.
        val showHotOrderBubble = orderStatus !== OrderStatus.COMPLETED && order.hasFlag()
        activity.binding.bubble.rushBubble.textView.visibility = if (showHotOrderBubble) View.VISIBLE else View.GONE
        // Time is hidden only when the hot bubble is shown and RUSH_ORDER_SHOW_ORDER_TIME is off.
        val showTime = !showHotOrderBubble || FeatureGate.isFeatureEnabled(Feature.RUSH_ORDER_SHOW_ORDER_TIME)
        activity.binding.bubble.viewTvTime.visibility = if (showTime) View.VISIBLE else View.GONE
        var timeStr = ""
        var dateStr = ""
        if (showTime) {
            // The city time zone from device settings is used when present; otherwise the device
            // default zone is used.
            timeStr = DateFormatter.formatCalendar(DateFormats.getTimeFormat(), orderDate,
                    DeviceUtils.getInstance()?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault())
            // Today gives an empty date, tomorrow gives a word label, and any other day gives a
            // date in the date format with the same time zone as the time.
            dateStr = when (DateUtils.getDayType(orderDate)) {
                DateKind.TODAY -> ""
                DateKind.TOMORROW -> activity.getString(R.string.tomorrow)
                else -> DateFormatter.formatCalendar(DateFormats.getDateFormat(), orderDate,
                        DeviceUtils.getInstance()?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault())
            }
            // A non-empty date joins time and date through a string resource, and the span shrinks
            // the date text; for example, a text size of 40 px makes the date 32 px.
            if (dateStr.length > 0) {
                val timeAndDate = activity.getString(R.string.order_time_and_date, timeStr, dateStr)
                val spannableBuilder = SpannableBuilder(activity.binding.bubble.viewTvTime)
                val textSize = activity.binding.bubble.viewTvTime.textSize
                // the date part is drawn at 80% of the time's text size
                spannableBuilder.addSpan(SpanWrapper(arrayOf(dateStr), AbsoluteSizeSpan((textSize * 0.8).toInt(), false)))
                spannableBuilder.applyText(timeAndDate)
            } else {
                // For today only the time string is shown and no span is applied.
                activity.binding.bubble.viewTvTime.text = timeStr
            }
        }
        val multiplier = order.priceMultiplier
        if (multiplier != null) {
            activity.binding.bubble.viewCommonCoeff.visibility = View.VISIBLE
            activity.binding.bubble.viewCommonCoeff.setCoefficient(multiplier)
        } else {
            activity.binding.bubble.viewCommonCoeff.visibility = View.GONE
        }
        // An empty contact name shows the without_name string instead.
        activity.binding.orderNote.textView.text = if (contactName.length == 0) activity.getString(R.string.without_name) else contactName

        // Both action buttons are hidden for non-active orders; the second one also needs
        // enableDriverChat in settings.
        if (orderStatus.isActive()) {
            activity.binding.firstActionButton.visibility = View.VISIBLE
            if (activity.pultSettings.settingsOrDefault.enableDriverChat) {
                activity.binding.secondActionButton.visibility = View.VISIBLE
            } else {
                activity.binding.secondActionButton.visibility = View.GONE
            }
        } else {
            activity.binding.firstActionButton.visibility = View.GONE
            activity.binding.secondActionButton.visibility = View.GONE
        }
        activity.updateOrderPrices(order)
        // Settings options are kept when their id is in opts, in the settings' own order, and ids
        // missing from settings are dropped. Example: opts [5, 2] with settings options 2 named A
        // and 5 named B gives "— A\n— B".
        val optionsStr = if (opts.isEmpty()) {
            ""
        } else {
            val options = activity.pultSettings.settingsOrDefault.options
            val selectedOptions = options.filter { opts.contains(it.id) }
            if (selectedOptions.isEmpty()) {
                ""
            } else {
                var optStr = ""
                for (option in selectedOptions) {
                    if (optStr.length > 0) {
                        optStr += "\n"
                    }
                    optStr += "— " + option.name
                }
                optStr
            }
        }
        val radioStr: String
        // A value of -1 is treated as no radio, as is an id missing from settings. Otherwise the
        // result is, for example, "— North (145.5)".
        if (FeatureGate.isFeatureEnabled(Feature.SHOW_RADIO) && orderRadio != -1) {
            radioStr = activity.pultSettings.settingsOrDefault.radios
                    .firstOrNull { it.id == orderRadio }
                    ?.let { "— ${it.name} (${it.frequency})" }
                    ?: ""
        } else {
            radioStr = ""
        }
        // The container is cleared first so that running again does not duplicate address views.
        activity.binding.addressContainer.removeAllViews()
        if (addresses.isNotEmpty()) {
            // The divider color is resolved once and reused for every divider.
            val divColor = ColorResolver.resolveColor(activity, 2131099747)
            val addressesCnt = addresses.size
            for (number in addresses.indices) {
                val address = addresses[number]
                // Only the first address gets the start text style; every later one gets the end
                // style.
                val styleId = if (number == 0) {
                    R.style.TextAppearance_Driver_AddressStart
                } else R.style.TextAppearance_Driver_AddressEnd
                val addressView = AddressView(activity, styleId)
                addressView.setBackgroundResource(R.drawable.list_item_default_background)
                val paddingMedium = activity.spacingLarge
                val paddingSmall = activity.spacingSmall
                addressView.setPadding(paddingMedium, paddingSmall, paddingMedium, paddingSmall)
                // Only the first address carries the options and radio note. Options "— A" and
                // radio "— R" give "— A\n— R"; with no options it is just "— R"; with neither it
                // is empty.
                val addrNote = if (number == 0) {
                    (if (optionsStr.isNotEmpty()) optionsStr else "").let { str ->
                        if (radioStr.isNotEmpty()) {
                            if (str.isEmpty()) radioStr
                            else "$str\n$radioStr"
                        } else str
                    }
                } else ""
                // The shared-ride flag is passed only for the first address, and the last argument
                // is true when both the name and the highway in the address details are empty.
                addressView.setAddress(number,
                        AppHelpers.getCoordinatesText(address),
                        AppHelpers.formatAddress(address),
                        address.note, addrNote, number == 0 && order.sharedRide,
                        !(address.details.name.isNotEmpty() || address.details.highway.isNotEmpty()))
                // The container, background, house icon and hidden badge are set on every new view
                // here.
                addressView.binding.container.visibility = View.VISIBLE
                addressView.binding.container.setBackgroundResource(R.drawable.list_selector_translucent)
                addressView.binding.iconView.setImageResource(R.drawable.ic_house_18dp)
                addressView.binding.badgeText.visibility = View.GONE
                // The address object is kept as the view's tag; every address view gets the same
                // listener code 1.
                addressView.tag = address
                addressView.setOnClickListener(DetailsOrderClickListener(activity, 1))
                activity.binding.addressContainer.addView(addressView)
                // Dividers go only between addresses, so n addresses get n-1 one-pixel-per-dp
                // dividers and none follows the last one.
                if (number < addressesCnt - 1) {
                    val dividerView = View(activity)
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.oneDpPx)
                    dividerView.layoutParams = lp
                    dividerView.setBackgroundColor(divColor)
                    activity.binding.addressContainer.addView(dividerView)
                }
            }
        }
        // The order of insertion into infoItems is the display order, except that the attention
        // row is later inserted at index 0.
        val infoItems: MutableList<DetailItem> = ArrayList()
        // The car class is matched by tariffAreaId; no match or an empty name adds no row.
        val autoNameStr = activity.pultSettings.settingsOrDefault.carClasses
                .firstOrNull { it.id == order.tariffAreaId }
                ?.name
        if (!autoNameStr.isNullOrEmpty()) {
            infoItems.add(ValueItem(ItemType.TYPE_AUTO_NAME, autoNameStr))
        }
        if (orderNote.isNotEmpty()) {
            infoItems.add(ValueItem(ItemType.ORDER_NOTE, orderNote))
        }
        // The parking row is added whenever the feature is on, even for a sum of zero. It carries
        // the EDIT command only when editing is enabled, the order is not completed, the driver is
        // past NOT_ARRIVED and this is the current order.
        if (FeatureGate.isFeatureEnabled(Feature.ORDER_PARKINGS_AVAILABLE)) {
            val command: StringViewCommand? = if (FeatureGate.isFeatureEnabled(Feature.ORDER_PARKINGS_EDITABLE_BY_DRIVER)
                    && orderStatus !== OrderStatus.COMPLETED
                    && WorkStatusManager.getStatus() != DriverStatus.NOT_ARRIVED
                    && activity.executingOrdersHelper.currentOrderId == orderId) {
                StringViewCommand.EDIT
            } else null
            val parkingSum = order.parkingSum
            val priceFormatter = PriceFormatter2(parkingSum.toDouble())
            priceFormatter.showCents = false
            val str = priceFormatter.format()
            infoItems.add(ValueItem(ItemType.ADDITIONAL_SERVICES, str, command))
        }
        val isClientRatingEnabled = activity.pultSettings.settingsOrDefault.clientRatingEnabled
        // The rate row has an empty value and relies on the RATE command alone.
        if (isClientRatingEnabled && IgnoredOrders.isOrderHidden(order)) {
            infoItems.add(ValueItem(ItemType.CLIENT_RATE, "", StringViewCommand.RATE))
        }
        // Everything down to showPaymentOptions runs only for app types whose vehicle type is GRUZ
        // or TOW_TRUCK_GRUZ; a missing APP_TYPE setting resolves to UNKNOWN.
        val gruzVehicleTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ)
        val appType = AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN"))
        if (gruzVehicleTypes.contains(appType.vehicleType)) {
            // Either payment type being in defaultPaymentTypes is enough, and the attention row is
            // put first, above the car name and note rows already added.
            val hasPaidPayment = PaymentTypes.defaultPaymentTypes
                    .contains(order.paymentTypeFirst) || PaymentTypes.defaultPaymentTypes
                    .contains(order.paymentTypeSecond)
            if (hasPaidPayment) {
                infoItems.add(0, ValueItem(
                        ItemType.ATTENTION,
                        activity.getString(R.string.attention_internet_payed_order, orderId.toString() + "#")
                ))
            }
            // The trip type is looked up by cityId and then by the pair whose first value equals
            // orderVersion, and only for active or completed orders with a non-negative version.
            if ((orderStatus.isActive() || orderStatus === OrderStatus.COMPLETED) && orderVersion >= 0) {
                val tripType = activity.pultSettings.settingsOrDefault.gruzTripTypes[order.cityId]
                        ?.firstOrNull { it.first == orderVersion }?.second
                if (tripType != null && tripType.isNotEmpty()) {
                    infoItems.add(ValueItem(ItemType.GRUZ_TRIP_TYPE, tripType))
                }
            }
            // With a null route the whole block is skipped, but showPaymentOptions below still
            // runs for these app types.
            val route = order.route
            route?.apply {
                if (!porterNote.isNullOrEmpty()) {
                    infoItems.add(ValueItem(ItemType.PORTER_NOTE, porterNote))
                }
                if (!packagingNote.isNullOrEmpty()) {
                    infoItems.add(ValueItem(ItemType.PACKAGING_NOTE, packagingNote))
                }
                if (!assemblyNote.isNullOrEmpty()) {
                    infoItems.add(ValueItem(ItemType.ASSEMBLY_NOTE, assemblyNote))
                }
                // The additional-info header and both count rows are always added when a route
                // exists; a count of zero or below shows the not_set string.
                infoItems.add(TextRow(activity.getString(R.string.details_order_additional_info)))
                val str = if (passengersCount > 0) passengersCount.toString()
                else activity.getString(R.string.not_set)
                infoItems.add(ValueItem(ItemType.GRUZ_PASSANGERS, str))
                val str1 = if (portersCount > 0) portersCount.toString()
                else activity.getString(R.string.not_set)
                infoItems.add(ValueItem(ItemType.GRUZ_PORTERS, str1))
                // The header appears only if at least one price is positive, and each price row
                // appears only for a positive value. For example, priceAuto 1500 is formatted from
                // 1500.0 with cents turned off.
                if (priceAuto > 0 || pricePorters > 0 || priceExpedition > 0 || priceAssembly > 0 || pricePackaging > 0 || priceTakelaj > 0) {
                    infoItems.add(TextRow(activity.getString(R.string.details_order_order_price)))
                    if (priceAuto > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_AUTO, PriceFormatter2(priceAuto.toDouble()).apply { showCents = false }.format()))
                    }
                    if (pricePorters > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_PORTERS, PriceFormatter2(pricePorters.toDouble()).apply { showCents = false }.format()))
                    }
                    if (priceExpedition > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_EXPEDITION, PriceFormatter2(priceExpedition.toDouble()).apply { showCents = false }.format()))
                    }
                    if (priceAssembly > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_ASSEMBLY, PriceFormatter2(priceAssembly.toDouble()).apply { showCents = false }.format()))
                    }
                    if (pricePackaging > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_PACKAGING, PriceFormatter2(pricePackaging.toDouble()).apply { showCents = false }.format()))
                    }
                    if (priceTakelaj > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_TAKELAJ, PriceFormatter2(priceTakelaj.toDouble()).apply { showCents = false }.format()))
                    }
                }
                // Hourly rates follow the same pattern as the prices above, under their own
                // header.
                if (hourAuto > 0 || hourPorters > 0 || hourExpedition > 0 || hourAssembly > 0 || hourPackaging > 0 || hourTakelaj > 0) {
                    infoItems.add(TextRow(activity.getString(R.string.details_order_order_price_hours)))
                    if (hourAuto > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_AUTO_HOUR, PriceFormatter2(hourAuto.toDouble()).apply { showCents = false }.format()))
                    }
                    if (hourPorters > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_PORTERS_HOUR, PriceFormatter2(hourPorters.toDouble()).apply { showCents = false }.format()))
                    }
                    if (hourExpedition > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_EXPEDITION_HOUR, PriceFormatter2(hourExpedition.toDouble()).apply { showCents = false }.format()))
                    }
                    if (hourAssembly > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_ASSEMBLY_HOUR, PriceFormatter2(hourAssembly.toDouble()).apply { showCents = false }.format()))
                    }
                    if (hourPackaging > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_PACKAGING_HOUR, PriceFormatter2(hourPackaging.toDouble()).apply { showCents = false }.format()))
                    }
                    if (hourTakelaj > 0) {
                        infoItems.add(ValueItem(
                                ItemType.GRUZ_PRICE_TAKELAJ_HOUR, PriceFormatter2(hourTakelaj.toDouble()).apply { showCents = false }.format()))
                    }
                }
                // Minutes are multiplied by 60 before being passed on, so 90 minutes becomes 5400.
                if (timeMinutes > 0 || addTimeMinutes > 0) {
                    infoItems.add(TextRow(activity.getString(R.string.details_order_order_price_times)))
                    if (timeMinutes > 0) {
                        infoItems.add(ValueItem(ItemType.GRUZ_TIME, android.support.v4.media.session.b_2.p(activity, timeMinutes * 60)))
                    }
                    if (addTimeMinutes > 0) {
                        infoItems.add(ValueItem(ItemType.GRUZ_ADD_TIME, android.support.v4.media.session.b_2.p(activity, addTimeMinutes * 60)))
                    }
                }
            }
            // Payment options are shown only for the cargo app types checked above.
            activity.showPaymentOptions(orderStatus, orderId, order.paymentTypeFirst)
        }
        val executingOrdersHelper = activity.executingOrdersHelper
        // orderChanges maps an order id to its list of RouteChanges records.
        val orderChanges = executingOrdersHelper.orderChanges
        // orderChanges is shared, so every read and write of it below happens under a lock on the
        // map itself.
        // only changes from the last minute are highlighted
        val changes: Set<Change>? = synchronized(orderChanges) {
            val orderRoutes = orderChanges[orderId]
            if (orderRoutes != null && !orderRoutes.isEmpty()) {
            val updatedRoutes = ArrayList<RouteChanges>()
            for (route in orderRoutes) {
                // For example, a record stamped 30 000 ms ago is kept and one stamped 90 000 ms
                // ago is dropped.
                if (System.currentTimeMillis() - route.timestamp < 60000L) {
                    updatedRoutes.add(route)
                }
            }
            // The pruned list is written back so old records are not read again. When none remain,
            // the key is removed and changes becomes null. Otherwise the result is the union of
            // the Change values of all kept records, as a set.
            if (!updatedRoutes.isEmpty()) {
                synchronized(orderChanges) {
                    orderChanges[orderId] = updatedRoutes
                }
                val allChanges = ArrayList<Change>()
                for (route in updatedRoutes) {
                    allChanges.addAll(route.changes)
                }
                allChanges.toSet()
            } else {
                synchronized(orderChanges) {
                    orderChanges.remove(orderId)
                }
                null
            }
        } else {
            null
        }
        }
        val updatedItems: Set<ItemType>
        if (changes != null && !changes.isEmpty()) {
            val changedItems = HashSet<ItemType>()
            updatedItems = changedItems
            // Every Change value is visited, not only the recorded ones, so indicators for changes
            // that are absent are reset too. Ordinal 2 does nothing, and every other change found
            // in changeItemTypes adds its row type to the set that is highlighted.
            for (change in Change.values()) {
                val changed = changes.contains(change)
                // ordinals 1, 3 and 4 toggle the status icon, 7 tints the address list
                when (change.ordinal) {
                    1, 3, 4 -> (activity.binding.statusIcon.target as ImageView).visibility = if (changed) View.VISIBLE else View.GONE
                    2 -> Unit
                    7 -> activity.binding.addressContainer.setBackgroundResource(if (changed) R.drawable.bg_status_background_updated else R.drawable.bg_status_background)
                    else -> if (changed) {
                        val itemType = activity.changeItemTypes[change]
                        if (itemType != null) {
                            changedItems.add(itemType)
                        }
                    }
                }
            }
        } else {
            // With no recent changes, the status icon and the address background return to their
            // default state and no row is highlighted.
            updatedItems = emptySet()
            (activity.binding.statusIcon.target as ImageView).visibility = View.GONE
            activity.binding.addressContainer.setBackgroundResource(R.drawable.bg_status_background)
        }
        // The adapter gets the full new list and highlight set and is refreshed completely; with
        // no adapter nothing is shown.
        activity.detailsAdapter?.setData(infoItems, updatedItems, false)
        activity.detailsAdapter?.notifyDataSetChanged()
        // The paid-waiting row is edited directly in adapter.items after setData, which would
        // replace it if called afterwards. It exists only when minFare is above zero.
        val waitingEditable = order.minFare > 0
        if (waitingEditable) {
            // The row is editable only when the feature is on and this is the current, active
            // order with the client in the car.
            val isEditable: Boolean = FeatureGate.isFeatureEnabled(
                    Feature.PAID_WAITING_EDITABLE_BY_DRIVER)
                    && order.orderId == activity.executingOrdersHelper.currentOrderId
                    && order.status.isActive()
                    && WorkStatusManager.getStatus() == DriverStatus.CLIENT_IN_CAR
            val adapter = activity.detailsAdapter
            if (adapter != null) {
                val itemType = ItemType.PAID_WAITING
                val priceFormatter = PriceFormatter2(order.minFare.toDouble())
                priceFormatter.showCents = false
                // For example, minFare 200 is formatted without cents, and maxFare plus roundTrip,
                // such as 3 + 2 = 5, is the second format argument.
                val description = activity.getString(R.string.order_free_km_waiting_surcharge,
                        priceFormatter.format(), order.maxFare + order.roundTrip)
                val updatedValue = ValueItem(itemType, description, if (isEditable) StringViewCommand.EDIT else null)
                val items = adapter.items
                // An existing paid-waiting row is replaced in place with an item-changed notice;
                // otherwise the row is appended and an insert notice is sent. In both cases its
                // selected state follows adapter.changedItems.
                val itemIndex = items.indexOfFirst { (it as? ValueItem)?.item == itemType }
                updatedValue.selected = adapter.changedItems.contains(itemType)
                if (itemIndex != -1) {
                    items[itemIndex] = updatedValue
                    adapter.notifyItemChanged(itemIndex)
                } else {
                    items.add(updatedValue)
                    adapter.notifyItemInserted(items.size - 1)
                }
            }
        } else {
            // When minFare is zero or below, any paid-waiting row is removed from the adapter.
            activity.detailsAdapter?.removeItem(ItemType.PAID_WAITING)
        }

        // The two constructor flags are applied last and do not depend on the order's state.
        activity.binding.viewBtnUploadDocs.visibility = if (uploadDocsVisible) View.VISIBLE else View.GONE
        activity.binding.buttonBarriers.visibility = if (barriersVisible) View.VISIBLE else View.GONE
    }
}
