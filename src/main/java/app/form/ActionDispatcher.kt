/*
 * Routes one single-argument callback to one of many handlers, chosen by the integer fixed at
 * construction, so one class can stand in for lambdas across forms, maps, dialogs, polls and
 * presenters. receiver is the captured object, which each branch casts to the type it expects, and
 * the invoke argument is cast to that branch's parameter type; a mismatched pairing fails at the
 * cast with ClassCastException. Some branches return a Boolean and act as predicates or matchers,
 * while the rest change fragments, activities, presenters or map renderers and return Unit.
 * Indexes 0 through 28 pick explicit branches, and any other value, negative ones included, falls
 * to the last branch, which parses an API response.
 */
package app.form

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView

import com.google.mlkit.vision.barcode.common.Barcode

import java.util.ArrayList

import java.util.Calendar
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.mvp.presenter.MinimalkasPresenter
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.common.APSettBasePresenter
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationFragment
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderActivity
import ru.seltetia.android.pult.ui.screens.apconfirm.ConfirmOrderF2Dialog
import ru.seltetia.android.pult.ui.screens.barriers.BarriersActivity
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog
import ru.seltetia.android.pult.ui.screens.driverprofile.DriverProfileActivity
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment
import ru.seltetia.android.pult.ui.screens.polls.PassPollActivity
import ru.seltetia.android.pult.ui.screens.polls.PollListActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.AuctionOrdersDialog
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.view.edittext.PhoneMaskTextInputEditText

import app.dialogs.MessageAction
import adapters.ActionItem
import app.order.adapter.ContactField
import app.order.adapter.ContactFieldItem as ContactItem
import adapters.ProfileAction
import app.order.adapter.ListItem as ProfileItem
import app.order.adapter.ShiftItem
import app.state2.ApiResponse
import app.barriers.BarrierMarkerItem
import app.order2.BookingRepository
import utils.MiscUtils
import app.apsettings.CarClass
import app.maps.util.AppType
import app.common2.DateFormats
import app.common2.MessageResources as Messages
import app.compat.ReceiverCompat
import app.locale.LocaleUtils
import app.notification.ContainerReference
import time.DateFormatter
import dialogs.DialogActions
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.picker.SelectionController
import app.presenter.AddressPickerEvent
import app.fare.FareResponseParser
import app.registration2.FileEntry
import app.model.DateSelection
import app.phonemask.format.PhoneFormat
import app.translate2.EventListener
import app.util.AppUtils as LogUtils
import mapcommands.MapCommand
import app.mapview.MapProvider
import app.maps.render.MapRenderer
import app.maps.LogoParams
import app.maps.MapUiSettings
import mapview.ZoomLevels
import app.message.ItemDialogData
import app.notificationmodel.AppNotification
import app.order3.Order
import app.phonemask.format.PhoneMaskWatcher
import app.phonemask.format.CountryRegistry as PhoneTemplates
import app.settings.AppSettings as Prefs
import app.driverprofile.DriverProfileMenuListener as CarMenuClickListener
import app.driverprofile.PaidShiftsOffersFragment
import app.driver.DriverBalanceHolder
import app.driverprofile.MapActionLambda as ProfileActions
import app.driverprofile.DriverProfileFragment
import app.di2.QrPayUtils
import app.parking.data.ScheduleRule
import app.balance.BalanceDialogHolder as ActionsDialog
import sms.SmsRetrieverObserver
import tiles.TileSource
import app.startup.AndroidUtils
import app.util4.NotificationHelper
import app.util4.Toaster
import views.PhoneInputDialog
import app.dialogs.MessageDialogBuilder as DialogBuilder

/**
 * Выполняет один из нескольких обработчиков, выбранный по caseIndex.
 */
class ActionDispatcher(val receiver: Any?, val caseIndex: Int) : Function1<Any?, Any?> {

    /**
     * Both receiver and caseIndex are fixed for the object's life, so each call runs the same
     * branch again with a new argument.
     */
    override operator fun invoke(p1: Any?): Any? {
        val arg = p1
        when (caseIndex) {
            0 -> {
                val fieldsById = receiver as Map<*, *>
                val field = arg as FormField
                // Predicate: true only when no entry in the map is keyed by this field's type id
                // and the type is not CATEGORY; a field whose type id is already a key gives false
                // even if it is not a category.
                return !fieldsById.containsKey(field.type.id) && field.type != FieldType.CATEGORY
            }
            1 -> {
                val controller = receiver as PickerDialogController
                val dialog = arg as Dialog
                // The search text is cleared before onItemPicked runs, so the callback sees an
                // empty search field; a null searchField or null onItemPicked is skipped by the
                // safe calls.
                controller.searchField?.setText("")
                controller.onItemPicked?.invoke(dialog)
                return Unit
            }
            2 -> {
                val controller = receiver as SelectionController
                val dialog = arg as Dialog
                // Unlike case 1, no picked-item callback runs here; only the search text is reset.
                controller.searchField?.setText("")
                return Unit
            }
            3 -> {
                val fragment = receiver as DriverProfileFragment
                val view = arg as View
                // Adapter position of the tapped row from its RecyclerView layout params; without
                // a recyclerView the value is -1, and so is RecyclerView.NO_POSITION, and either
                // skips the whole handler.
                val j = if (fragment.recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (j >= 0) {
                    val adapter = fragment.adapter
                    if (adapter != null) {
                        val item = (adapter.items as ArrayList<*>)[j] as ProfileItem
                        if (item is ContactItem) {
                            // Only the PHONE2 contact row reacts; other contact rows fall through
                            // and do nothing.
                            if (item.contactField == ContactField.PHONE2) {
                                val phone: String = PhoneFormat.digitsOnly(item.value)
                                // The phone dialog is built once and cached in fragment.dialog, so
                                // the country template below is applied only on the first tap,
                                // while the phone text and open() run on every tap.
                                if (fragment.dialog == null) {
                                    val ctx = fragment.context
                                    if (ctx != null) {
                                        fragment.dialog = PhoneInputDialog(ctx, ProfileActions(0, fragment, phone))
                                        // The country comes from the APP_TYPE preference, and
                                        // UNKNOWN is passed as the fallback type; if no template
                                        // matches that country code, the watcher keeps its current
                                        // country.
                                        val cityType = AppType.fromName(AppType.UNKNOWN, Prefs.getString("APP_TYPE", "UNKNOWN"))
                                        val template = PhoneTemplates.findByIsoCode(cityType.country.code)
                                        if (template != null) {
                                            val dialog = fragment.dialog
                                            if (dialog != null) {
                                                val watcher = dialog.maskWatcher as PhoneMaskWatcher?
                                                if (watcher != null) {
                                                    watcher.country = template
                                                    // lastCountryIso is assigned through the class
                                                    // rather than the watcher instance, so every
                                                    // PhoneMaskWatcher falls back to this template, not
                                                    // just this dialog's watcher.
                                                    PhoneMaskWatcher.lastCountryIso = template.countryIsoCode
                                                    // The text is reset after the country is switched,
                                                    // so the mask is laid out again under the new
                                                    // template.
                                                    watcher.resetText()
                                                }
                                            }
                                        }
                                    }
                                }
                                // An empty digit string leaves whatever text the input already
                                // holds.
                                if (phone.length > 0) {
                                    val dialog = fragment.dialog
                                    if (dialog != null) {
                                        val input = dialog.phoneInput as PhoneMaskTextInputEditText?
                                        if (input != null) {
                                            input.setText(phone)
                                        }
                                    }
                                }
                                val dialog2 = fragment.dialog
                                if (dialog2 != null) {
                                    // The message dialog is opened on every PHONE2 tap, both when
                                    // the dialog was just built and when it is reused.
                                    val d = dialog2.messageDialog as MessageDialog?
                                    if (d != null) {
                                        d.open()
                                    }
                                }
                            }
                        } else if (item is ActionItem) {
                            // CHANGE_CAR picks a popup menu for cities in carMenuCities and an
                            // actions dialog for all others; both are cached on the fragment and
                            // shown again on later taps.
                            if (item.action == ProfileAction.CHANGE_CAR) {
                                val cityType = AppType.fromName(AppType.UNKNOWN, Prefs.getString("APP_TYPE", "UNKNOWN"))
                                if (CityFeatures.carMenuCities.contains(cityType)) {
                                    if (fragment.popupMenu == null) {
                                        fragment.popupMenu = PopupMenu(view.context, view)
                                        // The menu resource is inflated only while the popup is
                                        // first built, so repeated taps do not add its items
                                        // again.
                                        fragment.popupMenu?.inflate(2131689474)
                                        fragment.popupMenu?.setOnMenuItemClickListener(CarMenuClickListener(fragment, view))
                                    }
                                    fragment.popupMenu?.show()
                                } else {
                                    // If the fragment has no activity, actionsDialog stays null
                                    // and the safe call below shows nothing.
                                    if (fragment.actionsDialog == null) {
                                        val activity = fragment.activity
                                        if (activity != null) {
                                            fragment.actionsDialog = ActionsDialog(activity, 9)
                                        }
                                    }
                                    fragment.actionsDialog?.showDialog()
                                }
                            } else if (item.action == ProfileAction.CHANGE_PARTNER) {
                                // A balance of zero or more allows the partner change; for example
                                // a balance of -1 shows the negative-balance toast and starts no
                                // activity.
                                if ((fragment.imageLoader as DriverBalanceHolder).getBalance() >= 0) {
                                    fragment.startActivity(Intent(view.context, ChangePartnerActivity::class.java))
                                } else {
                                    Toaster.show(Messages.negativeBalance)
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val fragment = receiver as PaidShiftsOffersFragment
                val view = arg as View
                // Same row-position lookup as case 3; -1 ends the handler.
                val j = if (fragment.recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (j >= 0) {
                    val adapter = fragment.adapter
                    // The as? cast gives null for rows that are not ShiftItem, and a null adapter
                    // also gives null, so non-shift rows do nothing.
                    val item = adapter?.let { shiftsAdapter -> shiftsAdapter.items[j] as? ShiftItem }
                    val data = item?.shift
                    if (data != null) {
                        // The chosen shift is stored on the fragment in both branches, before the
                        // dialog is opened or the activity is called.
                        fragment.offersRepository = data
                        // While loading is true, a confirmation dialog is shown instead of passing
                        // the shift to the activity; the dialog is built once and reused.
                        if (fragment.loading) {
                            if (fragment.dialog == null) {
                                val context = view.context
                                val builder = DialogBuilder(MessageDialog(context), 5)
                                // setTexts fills the builder and returns the text that then labels
                                // the positive button, whose action is DialogActions(fragment, 3).
                                val text = DialogTexts.setTexts(2131951861, builder, 2131952349, 2131951672)
                                builder.positive(text, DialogActions(fragment, 3))
                                builder.negative(2131951675, null)
                                fragment.dialog = builder.build()
                            }
                            fragment.dialog?.open()
                        } else {
                            // If the host activity is not a PaidShiftsActivity, the safe cast
                            // gives null and the selection goes nowhere.
                            val activity = (fragment.activity as? PaidShiftsActivity)
                            activity?.onShiftSelected(data)
                        }
                    }
                }
                return Unit
            }
            5 -> {
                val fragment = receiver as LayerDriversMapFragment
                // Because of erasure, the element type of the set is not checked at run time; the
                // set replaces filterIds as a whole before the filter is reapplied.
                val tariffIds = arg as Set<Int>
                val presenter = fragment.presenter
                presenter.filterIds = tariffIds
                presenter.applyFilter()
                return Unit
            }
            6 -> {
                val fragment = receiver as LayerPoolOpenOrdersFragment
                val tariffIds = arg as Set<*>
                val presenter = fragment.presenter
                // The new set replaces the status filter before refreshOrders; the badge is then
                // shown when any id is present and hidden when the set is empty.
                presenter.statusFilter = tariffIds
                presenter.refreshOrders()
                if (presenter.statusFilter.isEmpty()) {
                    presenter.viewState.hideFilterTariffsBadge()
                } else {
                    presenter.viewState.showFilterTariffsBadge()
                }
                return Unit
            }
            7 -> {
                val fragment = receiver as LayerLorvoDexFragment
                val newFilter = arg as DateSelection
                val presenter = fragment.presenter
                LogUtils.log(presenter.logTag, "on_filter_selected")
                // The autozoom flag is saved on every selection, even when the date has not
                // changed.
                Prefs.setBoolean("SETTINGS_PRE_ORDERS_AUTOZOOM", newFilter.autoZoom)
                // Dates are compared by exact milliseconds: a different instant replaces the
                // filter and reloads through launchRefresh, while the same instant (for example
                // when only autoZoom was toggled) replaces the filter and only renders the current
                // items again.
                if (presenter.filter.date.timeInMillis != newFilter.date.timeInMillis) {
                    presenter.filter = newFilter
                    presenter.launchRefresh()
                } else {
                    presenter.filter = newFilter
                    presenter.renderItems()
                }
                return Unit
            }
            8 -> {
                val presenter = receiver as APSettBasePresenter<*>
                val carClass = arg as CarClass
                val id1 = carClass.id
                val id2 = presenter.state.selectedId
                // False only when a selection exists and equals this class's id; for example
                // selectedId 3 with class id 3 gives false, and a null selectedId gives true for
                // every class.
                return !(id2 != null && id1 == id2)
            }
            9 -> {
                val fragment = receiver as APSettTaxiReservationFragment
                val newTime = arg as Long?
                val datePickerDialog = fragment.datePickerDialog
                if (datePickerDialog != null) {
                    // A null picker selection leaves the presenter's date unchanged.
                    val selectedDateMillis = datePickerDialog.selection
                    if (selectedDateMillis != null) {
                        val selectedDate: Long = selectedDateMillis
                        val presenter = fragment.presenter
                        val calendar = presenter.date
                        // Hour and minute are read before timeInMillis is overwritten, because
                        // that assignment replaces the time of day; they are then put back, so a
                        // date at 14:30 moved to a newly picked day still reads 14:30 on that day.
                        val hours = calendar.get(Calendar.HOUR_OF_DAY)
                        val minutes = calendar.get(Calendar.MINUTE)
                        presenter.date.timeInMillis = selectedDate
                        presenter.date.set(Calendar.HOUR_OF_DAY, hours)
                        presenter.date.set(Calendar.MINUTE, minutes)
                        val viewState = presenter.viewState
                        val formatter = DateFormats.getDateFormat()
                        // The combined date is formatted with the app's date format, and the text
                        // is handed to the view state.
                        val resultText = DateFormatter.formatCalendar(formatter, presenter.date, null)
                        viewState.launchBarriersControl(resultText)
                        return Unit
                    }
                }
                return Unit
            }
            10 -> {
                val qrPay = receiver as QrPayUtils
                @Suppress("UNCHECKED_CAST")
                val callback = qrPay.callback as ((Any?) -> Any?)?
                callback?.invoke(arg)
                return Unit
            }
            11 -> {
                val activity = receiver as ConfirmOrderActivity
                val dialog = arg as Dialog
                // The activity finishes whatever dialog triggered the callback.
                activity.finish()
                return Unit
            }
            12 -> {
                val activity = receiver as ConfirmOrderF2Dialog
                val dialog = arg as Dialog
                // Same as case 11, for ConfirmOrderF2Dialog.
                activity.finish()
                return Unit
            }
            13 -> {
                val activity = receiver as BarriersActivity
                val mapRenderer = arg as MapRenderer
                // Map setup for the barriers screen: the style is copied without optional
                // controls, zoom is set to the default, old content is cleared, and the activity
                // listens for camera moves.
                mapRenderer.setMapType(MapUiSettings.copyWithoutOptionalControls(mapRenderer.getMapStyle()))
                mapRenderer.setZoom(ZoomLevels.DEFAULT)
                mapRenderer.clear()
                mapRenderer.setOnCameraMoveStartedListener(activity)
                if (mapRenderer.getProvider() == MapProvider._2Gis) {
                    // Only the 2GIS provider gets logo params; the first value is negative, for
                    // example -(16 + 10) = -26 if dpToPx(8.0f) gives 16 and logoOffset is 10.
                    activity.mapView.setMapLogoParams(LogoParams(-(AndroidUtils.dpToPx(8.0f) + activity.logoOffset), 110))
                }
                return Unit
            }
            14 -> {
                val event = receiver as AddressPickerEvent
                val mapRenderer = arg as MapRenderer
                // The receiver is cast on to BarrierMarkerItem to read its position, so any other
                // AddressPickerEvent fails at this cast; the camera moves there at zoom 18.5.
                mapRenderer.moveCamera(MiscUtils.newLatLngZoomUpdate((event as BarrierMarkerItem).position, 18.5f))
                return Unit
            }
            15 -> {
                val dialog = receiver as CloseOrderDialog
                val orderData = arg as Order
                // Hands the order to the close-order presenter as its current order.
                dialog.presenter.setCurrentOrder(orderData)
                return Unit
            }
            16 -> {
                val notification = receiver as AppNotification
                val currentTask = arg as AppNotification
                // Matches by AppNotification equality, returning true for the notification
                // captured as receiver.
                return currentTask == notification
            }
            17 -> {
                val lifecycleOwner = receiver as androidx.lifecycle.LifecycleOwner
                // Matches a container reference by equality of its lifecycle owner with the
                // captured owner.
                return (arg as ContainerReference).lifecycleOwner == lifecycleOwner
            }
            18 -> {
                val observer = receiver as SmsRetrieverObserver
                val result = arg as Void?
                ReceiverCompat.register(observer.context, observer.callbackWrapper, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), 2)
                return Unit
            }
            19 -> {
                val activity = receiver as DriverProfileActivity
                val scan = arg as Barcode
                val deepLink = scan.displayValue
                // Only a non-empty displayValue is parsed; runCatching swallows any exception from
                // parsing or handleDeepLink, so an unreadable code changes nothing on screen.
                if (deepLink != null && deepLink.length > 0) {
                    runCatching {
                        val parsed = Uri.parse(deepLink)
                        activity.geoService.handleDeepLink(parsed!!)
                    }
                }
                return Unit
            }
            20 -> {
                val fragment = receiver as MainMapFragment
                val mapRenderer = arg as MapRenderer
                // The renderer is stored on the fragment, zoom helper and marker helper before
                // styling, so they all refer to the same map.
                fragment.mapOverlayManager = mapRenderer
                val zoomController = fragment.zoomHelper
                zoomController.map = mapRenderer
                // Zoom is animated right after the zoom helper gets the renderer.
                zoomController.animateZoom(true)
                val markerHelper = fragment.lifecycleObserver
                if (markerHelper != null) {
                    markerHelper.marker = mapRenderer
                }
                // Same base styling as case 13, followed by registering the fragment for route
                // events, camera moves, polygons and map clicks.
                mapRenderer.setMapType(MapUiSettings.copyWithoutOptionalControls(mapRenderer.getMapStyle()))
                mapRenderer.setZoom(ZoomLevels.DEFAULT)
                mapRenderer.clear()
                mapRenderer.setRoute(EventListener(fragment, 7))
                mapRenderer.setOnCameraMoveStartedListener(fragment)
                mapRenderer.setPolygon(fragment)
                mapRenderer.setOnMapClickListener(fragment)

                val mapSource = fragment.dataComponent.getSettingsOrDefault().mapTilesUrl
                // An empty mapSource leaves the renderer's current source untouched and does not
                // read the locale.
                if (mapSource.length > 0) {
                    // The tile source is built from the settings URL and the language of the
                    // current locale.
                    val language = LocaleUtils.getCurrent().language
                    mapRenderer.setTileSource(TileSource(mapSource, language))
                }

                // The extra top padding comes from a dimension resource, truncated to whole pixels
                // by toInt.
                val topPadding = fragment.requireContext().resources.getDimension(2131165559).toInt()
                val context = fragment.requireContext()
                // getIdentifier returns 0 when the platform has no status_bar_height dimension,
                // which selects the fallbacks below.
                val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                // Высота статус-бара: из ресурсов, иначе по видимой области окна
                val offset = if (identifier > 0) {
                    context.resources.getDimensionPixelSize(identifier)
                } else if (context is Activity) {
                    val displayFrame = Rect()
                    val window = context.window
                    window.decorView.getWindowVisibleDisplayFrame(displayFrame)
                    val top = displayFrame.top
                    // Fallback when there is no resource: the content view's top minus the top of
                    // the visible window frame.
                    window.findViewById<View>(android.R.id.content).top - top
                } else {
                    0
                }
                // A negative offset counts as 0; for example a topPadding of 48 and an offset of
                // 72 give 120, while an offset of -5 gives 48.
                val padding = topPadding + (if (offset < 0) 0 else offset)
                fragment.mapTopPadding = padding
                // Since the offset is never negative here, this only skips the command when
                // topPadding itself is negative.
                if (padding >= 0) {
                    fragment.mapView.registerCallback("setMapPadding", MapCommand(padding, 0))
                }
                // If the container's layout params are not ConstraintLayout params, the safe cast
                // gives null and no top margin is applied.
                val layoutParams = (fragment.binding.frameContainer as FrameLayout).layoutParams as? androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
                layoutParams?.topMargin = fragment.mapTopPadding
                if (mapRenderer.getProvider() == MapProvider._2Gis) {
                    // Same 2GIS logo rule as case 13, but the fragment's bottomInset is used in
                    // place of logoOffset.
                    fragment.mapView.setMapLogoParams(LogoParams(-(AndroidUtils.dpToPx(8.0f) + fragment.bottomInset), 110))
                }
                // The map is set up, so the layers registered for it can draw now.
                fragment.notifyMapLoaded()
                return Unit
            }
            21 -> {
                val fragment = receiver as MainMessagesFragment
                val action = arg as MessageAction
                // Without a selected message, or while the fragment has no activity, the action is
                // dropped.
                val message = fragment.selectedMessage
                if (message != null) {
                    val activity = fragment.activity
                    if (activity != null) {
                        NotificationHelper.handleAction(activity, message, action)
                    }
                }
                return Unit
            }
            22 -> {
                val presenter = receiver as CreateOrderPresenter
                val item = arg as FileEntry
                // True only when the draft has more than two points and the entry has no path; for
                // example 3 points with a null path give true, and 2 points give false whatever
                // the path.
                return !(presenter.draft.points.size <= 2 || item.path != null)
            }
            23 -> {
                val presenter = receiver as MinimalkasPresenter
                val rule = arg as ScheduleRule
                // False only when the current month is in daysOfWeek and the current year is in
                // forClasses; if either is missing the rule gives true.
                return !(rule.daysOfWeek.contains(presenter.currentMonth) && rule.forClasses.contains(presenter.currentYear))
            }
            24 -> {
                val currentData = receiver as ItemDialogData
                val target = arg as ItemDialogData
                // True when both items have the same id, so this matches the captured item by id.
                return !(target.id != currentData.id)
            }
            25 -> {
                val activity = receiver as PassPollActivity
                val view = arg as View
                val answersList = activity.binding.answersList
                // Position from the tapped row; NO_POSITION (-1) skips the handler.
                val j = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (j >= 0) {
                    val adapter = activity.adapter
                    // The answer is looked up only when an adapter exists, and getOrNull gives
                    // null for a position outside the answer list.
                    val answer = adapter?.let { activity.presenter.question?.answers?.getOrNull(j) }
                    if (answer != null) {
                        val presenter = activity.presenter
                        val text = answer.text
                        val sendJob = presenter.loadJob
                        // Taps are ignored while loadJob is still active.
                        if (sendJob == null || !sendJob.isActive) {
                            val poll = presenter.question
                            if (poll != null && poll.index == 1) {
                                // Одиночный выбор: отмечен только выбранный ответ
                                poll.answers?.forEach { option -> option.selected = option.text == text }
                            } else if (poll != null) {
                                // Multiple choice: only answers whose text matches are toggled, so
                                // tapping a selected answer clears it, and answers sharing the
                                // same text change together.
                                poll.answers?.forEach { option ->
                                    if (option.text == text) {
                                        option.selected = !option.selected
                                    }
                                }
                            }
                            // The list is redrawn after either selection mode.
                            presenter.viewState.refreshList()
                        }
                    }
                }
                return Unit
            }
            26 -> {
                val activity = receiver as PollListActivity
                val view = arg as View
                val pollList = activity.binding.pollList
                val j = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (j >= 0) {
                    val presenter = activity.presenter
                    // getOrNull turns a stale position into null, so nothing is shown.
                    val poll = presenter.interviews.getOrNull(j)
                    if (poll != null) {
                        presenter.viewState.showQuestion(poll)
                    }
                }
                return Unit
            }
            27 -> {
                val dialog = receiver as AuctionOrdersDialog
                val view = arg as View
                val ordersList = dialog.binding.ordersList
                val j = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (j >= 0) {
                    // Only the row index goes to the presenter, which resolves the order itself.
                    dialog.getPresenter().onOrderClick(j)
                }
                return Unit
            }
            28 -> {
                val activity = receiver as PoolAuctionOrdersActivity
                val view = arg as View
                val ordersList = activity.binding.ordersList
                val j = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
                if (j >= 0) {
                    // Same as case 27, using the activity's presenter.
                    activity.presenter.onOrderClick(j)
                }
                return Unit
            }
            else -> {
                val repository = receiver as BookingRepository
                val result = arg as ApiResponse
                // Fallback for every index without its own branch; the response is parsed with
                // null as the first argument, and the result is returned to the caller.
                return FareResponseParser.parseResponse(null, result)
            }
        }
    }
}
