/*
 * Routes one argument to one of several screen handlers, chosen by the integer kind fixed at
 * construction, and passes back the handler's result. Kinds 0 to 17 each map to their own handler;
 * any other kind closes a SendTicketDialog. Each handler casts the stored target to the one type
 * it expects, and the argument to the type that kind expects, so a mismatch throws
 * ClassCastException. The handlers close screens, toggle list selections, set up map cameras and
 * markers, start or stop work, and hide orders. Other than target and kind the dispatcher holds no
 * state: every change lands on the target or on the objects it reaches.
 */
package app.ui.dispatch

import actions.GeozoneDialogAction
import app.order.adapter.TypedPair as GeozoneMenuItem
import app.order.adapter.OrderItem
import app.order.adapter.SelectableItem
import app.anchors.MarkerAnchor
import android.app.Activity
import android.app.Dialog
import android.app.PendingIntent
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import utils.MiscUtils as CameraUpdates
import com.bumptech.glide.d_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.settings2.OrderIdMatcher
import app.settings2.WorkStatusManager
import app.dialogs.CarTypeSelectDialog
import app.dialogs.GruzDopTimeDialog
import app.dialogs.MessageDialogController
import app.dialogs.PoolOrderPriceDialog
import app.dialogs.PreOrdersFilterDialog
import app.dialogs.RateOrderDialog
import app.dialogs.RatingDialog
import app.startup.AndroidUtils as Dimensions
import app.common2.Feature
import app.common2.FeatureGate
import cards.CardType as SelectableOption
import encoding.NumberFormatter
import app.geo2.LatLngPoint as GeoPoint
import app.geometry.LatLngHelper as GeoCalc
import app.geozone.GeozoneHelper as GeozoneState
import app.location4.LocationTracker as GpsLocationProvider
import app.util4.OrderBinder as MapScreenHelper
import helpers.MarkerBitmaps
import app.util4.PriceFormatter2 as PriceFormatter
import app.util4.Toaster
import util.bridge.TaggedDispatcher as ActivityHolder
import identity.PhoneNumberHintLauncher
import app.locale.LocaleUtils
import app.utils.AppUtils as LocationConverter
import app.maps.render.MapRenderer as MapController
import mapview.ZoomLevels
import app.search.CameraMoveStartListener as MapEventHandler
import app.maps.LatLngBoundsBuilder as BoundsBuilder
import app.maps.LogoParams
import app.maps.ZoomPosition as MapMarker
import app.maps.MapUiSettings
import app.maps.MapMarkerOptions as MarkerSpec
import app.mapview.MapProvider
import app.nav.ActivityBinding2 as GeozoneMenuController
import app.model.GeozoneItem as GeozoneMode
import app.rating.history.MultiViewAdapter
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawTinkoffActivity
import ru.seltetia.android.pult.ui.dialog.AuctionOrderViewerDialog
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog
import ru.seltetia.android.pult.ui.view.NonSwipableSwitch
import ru.seltetia.android.pult.ui.view.workstatus.WorkStatusView
import holders.DialogHolder as MultiSelectController
import app.settings.AppSettings
import app.text.spans.ClickSpan
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.workstatus.WorkStatus
import tiles.TileSource
import app.picker.MessageDialog
import app.picker.PultAdapter as SelectableListAdapter
import workstatus.WorkStatusClickHandler

import java.util.Calendar
import java.util.Locale

import kotlin.math.max

import kotlinx.coroutines.launch

/**
 * Needed because several handlers cast to generic types, such as a no-argument function or an
 * ArrayList of a given element type, which cannot be checked at runtime.
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * Only kind 2 produces a value, a String; every other branch yields Unit. Kind 15 casts to
     * Long?, so a null argument gets past this cast but fails later at the non-null assertion in
     * applyPickedDate.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> onWithdrawSenimDialogClosed(p as Dialog)
        1 -> onWithdrawTinkoffDialogClosed(p as Dialog)
        2 -> labelAt(p as Int)
        3 -> onWorkStatusSwitchClicked(p as NonSwipableSwitch)
        4 -> setUpMap(p as MapController)
        5 -> launchPhoneNumberHint(p as PendingIntent)
        6 -> updatePriceHint(p as Int)
        7 -> setUpAuctionMap(p as MapController)
        8 -> invokeCallback(p as Dialog)
        9 -> onControllerDialogClosed(p as Dialog)
        10 -> toggleOption(p as View)
        11 -> onGeozoneMenuItemClicked(p as View)
        12 -> onGruzDopTimeConfirmed(p as Dialog)
        13 -> hideIlsOrder(p as View)
        14 -> onRateOrderConfirmed(p as Dialog)
        15 -> applyPickedDate(p as Long?)
        16 -> onRatingConfirmed(p as Dialog)
        17 -> toggleCarType(p as View)
        else -> onSendTicketDialogClosed(p as Dialog)
    }

    /**
     * Reached for kind 18 and for any kind outside 0..17, including negative values.
     */
    private fun onSendTicketDialogClosed(p: Dialog) {
        val target = target as SendTicketDialog
        target.finish()
    }

    /**
     * Finishes without setting a result, unlike the Tinkoff handler below.
     */
    private fun onWithdrawSenimDialogClosed(p: Dialog) {
        val target = target as WithdrawSenimActivity
        target.finish()
    }

    private fun onWithdrawTinkoffDialogClosed(p: Dialog) {
        val target = target as WithdrawTinkoffActivity
        // The result must be set before finish so the calling screen receives RESULT_OK.
        target.setResult(Activity.RESULT_OK)
        target.finish()
    }

    private fun labelAt(p: Int): String {
        val adapter = target as MultiViewAdapter
        // The index is one-based: p of 1 reads element 0, and p of 0 throws
        // ArrayIndexOutOfBoundsException. Locale.ROOT keeps the uppercasing the same on every
        // device locale.
        return ((adapter.onItemClick as Array<*>)[p - 1] as String).uppercase(Locale.ROOT)
    }

    /**
     * When the switch reports checked, this either offers the go-home dialog or goes offline.
     * Otherwise it starts work from OFFLINE, and from any other status it only sets the switch
     * back to checked.
     */
    private fun onWorkStatusSwitchClicked(sender: NonSwipableSwitch) {
        val target = target as WorkStatusView
        WorkStatusManager.getStatus()
        target.setSubmitHint(false)
        val presenter = target.workStatusPresenter
        val context = sender.context
        val checked = sender.isChecked
        val titleRes = 2131951861
        if (checked) {
            // The go-home offer needs the current geozone mode to differ from GO_HOME and at least
            // one of the two feature flags to be on. If either condition fails, the presenter goes
            // offline at once.
            if (GeozoneState.currentMode != GeozoneMode.GO_HOME &&
                (FeatureGate.isEnabled(Feature.GEOZONE_OFFER_ORDER_TO_HOME) ||
                        FeatureGate.isEnabled(Feature.GEOZONE_OFFER_ORDER_TO_HOME_GRUZ_OVERRIDE))
            ) {
                presenter.updateViewState(null)
                // The dialog is built once and cached on the view, so later clicks reuse it. Its
                // buttons route to WorkStatusClickHandler kinds 11 and 12.
                if (target.goHomeDialog == null) {
                    val builder = DialogBuilder(MessageDialog(target.context), 5)
                    builder.setTitle(titleRes)
                    builder.setMessage(2131953159)
                    builder.setPositiveButton(2131951723, WorkStatusClickHandler(target, 11))
                    builder.setNegativeButton(2131952010, WorkStatusClickHandler(target, 12))
                    target.goHomeDialog = builder.build()
                }
                target.goHomeDialog?.show()
            } else {
                presenter.goOffline()
            }
        } else {
            // The status is read again here. Only OFFLINE starts work; every other status falls
            // through to updateSwitchChecked(true).
            when (WorkStatusManager.getStatus()) {
                WorkStatus.OFFLINE -> {
                    val turningOnJob = presenter.turningOnJob
                    // This prevents a second start while one is still running. A job that has
                    // finished or been cancelled allows a new launch.
                    if (turningOnJob == null || !turningOnJob.isActive) {
                        // turningOn is set before the view state is refreshed, so the refresh
                        // already shows the pending start.
                        presenter.turningOn.set(true)
                        presenter.updateViewState(null)
                        // The job is stored so the guard above sees it on the next click. It runs
                        // in the presenter's scope.
                        presenter.turningOnJob = presenter.presenterScope.launch {
                            presenter.startWork(context)
                        }
                    }
                    // The location permission hint is shown only once.
                    if (!AppSettings.getBoolean("TEMP_LOCATION_PERM_DESCRIPTION_SHOWN", false)) {
                        // The flag is written before the dialog is shown, so the hint is not
                        // offered again even if this dialog is never opened.
                        AppSettings.setBoolean("TEMP_LOCATION_PERM_DESCRIPTION_SHOWN", true)
                        if (target.locationPermissionDialog == null) {
                            val locationPerm = target.context.getString(2131953092)
                            var message: CharSequence = target.context.getString(
                                2131952721,
                                target.context.getString(2131951820),
                                locationPerm
                            )
                            // This locates the permission text inside the formatted message. When
                            // it is absent (-1), the message stays plain with no clickable part.
                            // For example, if the text starts at index 20 and is 8 characters
                            // long, the click span covers 20 up to 28.
                            val startIdx = message.indexOf(locationPerm)
                            if (startIdx != -1) {
                                val builder = SpannableStringBuilder(message)
                                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start of the
                                // range join the span and text inserted at the end fall outside
                                // it.
                                builder.setSpan(
                                    ClickSpan(WorkStatusClickHandler(target, 9)),
                                    startIdx,
                                    startIdx + locationPerm.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                message = builder
                            }
                            val dialog = MessageDialog(target.context)
                            val builder = DialogBuilder(dialog, 5)
                            builder.setTitle(titleRes)
                            // The message is set on the dialog object itself so it can carry the
                            // click span built above.
                            dialog.message = message
                            builder.setPositiveButton(2131951684, null)
                            target.locationPermissionDialog = builder.build()
                        }
                        target.locationPermissionDialog?.show()
                    }
                }

                else -> target.updateSwitchChecked(true)
            }
        }
    }

    /**
     * Prepares a map for MapScreenHelper: style, default zoom, camera listener, optional custom
     * tiles and the logo placement.
     */
    private fun setUpMap(p: MapController) {
        val helper = target as MapScreenHelper
        p.setMapType(MapUiSettings.copyWithoutOptionalControls(p.getMapStyle()))
        p.setZoom(ZoomLevels.DEFAULT)
        // Clearing happens before anything is configured, so earlier markers and shapes do not
        // survive a re-setup.
        p.clear()
        p.setOnCameraMoveStartedListener(MapEventHandler(2))
        // An empty URL leaves the provider's own tile source in place. Otherwise the tiles are
        // requested with the current locale's language code.
        val styleUrl = helper.pultSettings.getSettings().mapTilesUrl
        if (styleUrl.length > 0) {
            p.setTileSource(TileSource(styleUrl, LocaleUtils.getCurrent().language))
        }
        // Logo parameters are changed only for the 2GIS provider.
        if (p.getProvider() == MapProvider._2Gis) {
            helper.mapView.setMapLogoParams(LogoParams(0, 0))
        }
    }

    /**
     * Any exception from launching is logged at debug level and swallowed, so a failed launch
     * shows nothing to the user and delivers no result.
     */
    private fun launchPhoneNumberHint(p: PendingIntent) {
        val target = target as PhoneNumberHintLauncher
        try {
            target.intentLauncher.launch(IntentSenderRequest.Builder(p).build())
        } catch (e: Exception) {
            Log.d(
                "IdentityPhoneNumber",
                "Launching the PendingIntent failed"
            )
        }
    }

    /**
     * Shows the price after offset only when all of these hold: the price is positive, above
     * minPrice, a multiple of 100, and offset is positive. For example, price 1500, minPrice 1000
     * and offset 200 show 1300, while price 1550 hides the hint. A missing input counts as 0 and
     * hides it.
     */
    private fun updatePriceHint(p: Int) {
        val target = target as PoolOrderPriceDialog
        val priceInput = target.priceInput
        val priceView = target.errorView
        val quotedPrice = priceInput?.price ?: 0
        if (quotedPrice > 0 && quotedPrice > target.minPrice && target.offset > 0 && quotedPrice % 100 == 0) {
            val end = quotedPrice - target.offset
            val context = target.context
            priceView?.visibility = View.VISIBLE
            priceView?.setTextColor(ContextCompat.getColor(context, 2131099831))
            // amount is the exact text handed to the bold span, so the formatted number inside
            // message is the part drawn bold.
            val amount = PriceFormatter(end.toDouble()).format()
            val message = context.getString(2131951651, PriceFormatter(end.toDouble()).format())
            if (priceView != null) {
                val builder = SpannableBuilder(priceView)
                builder.addSpan(SpanWrapper(arrayOf(amount), StyleSpan(Typeface.BOLD)))
                builder.applySpans(message)
            }
        } else {
            // INVISIBLE hides the hint but keeps its layout space, so the dialog does not shift.
            priceView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Draws the driver's car and the order's addresses on the auction map, then fits the camera
     * around every point collected.
     */
    private fun setUpAuctionMap(p: MapController) {
        val target = target as AuctionOrderViewerDialog
        p.setMapType(MapUiSettings.copyWithoutOptionalControls(p.getMapStyle()))
        p.setOnCameraMoveStartedListener(MapEventHandler(3))
        val userPosition = target.gpsLocationProvider.getLastKnownLocation()
            ?.let { LocationConverter.toPoint(it, -1) }
        // The tracker's previous fix is used only to compute the car's heading.
        val previousPosition = GpsLocationProvider.previousLocation
            ?.let { LocationConverter.toPoint(it, -1) }
        val points = ArrayList<GeoPoint>()
        if (userPosition != null) {
            points.add(userPosition)
            val icon = MarkerBitmaps.createCarMarker(target, 0.7f)
            val anchor = MarkerAnchor(0.5f, 0.5f)
            // The heading runs from the previous position to the current one. With no previous fix
            // the car is drawn unrotated.
            val rotation = if (previousPosition != null) GeoCalc.bearing(previousPosition, userPosition) else 0f
            // zIndex 5 keeps the car above the address markers, which use 2.
            p.createMarker(MarkerSpec(icon, userPosition, rotation, anchor, zIndex = 5))
        }
        // This ends up holding the larger side of the last address icon drawn, and becomes the
        // camera padding when it is larger than 5 dp.
        var markerSize = 0
        target.order.addresses.forEachIndexed { index, address ->
            if (!d_2.C(address.location)) {
                points.add(address.location)
                // The order distance is divided by 1000 and formatted with one decimal place for
                // the start marker; for example, 12345 becomes 12.345 before formatting. Only
                // index 0 uses it.
                val startDistance = target.order.distance / 1000.0
                val icon = if (index == 0) {
                    val startPrice = NumberFormatter.formatDecimal(startDistance, 1)
                    val startHeader = target.getString(2131952651)
                    MarkerBitmaps.createStartMarker(target, 0, startPrice, startHeader, 0.6f)
                } else {
                    MarkerBitmaps.createPointMarker(target, index, 0.6f)
                }
                markerSize = max(icon.height, icon.width)
                // Anchor (0.5, 1.0) puts the bottom centre of the icon on the address, while the
                // car is centred at (0.5, 0.5).
                p.createMarker(MarkerSpec(icon, address.location, anchor = MarkerAnchor(0.5f, 1.0f), zIndex = 2))
            }
        }
        // The camera is fitted only when the map view has a non-zero size. runCatching discards
        // any failure while building the bounds or moving the camera.
        if (target.mapView.width > 0 && target.mapView.height > 0) {
            runCatching {
                val boundsBuilder = BoundsBuilder()
                // The first point included replaces both latitude ends, as in the other map fits.
                boundsBuilder.south = Double.POSITIVE_INFINITY
                boundsBuilder.north = Double.NEGATIVE_INFINITY
                boundsBuilder.west = Double.NaN
                boundsBuilder.east = Double.NaN
                boundsBuilder.includeAll(points)
                // The padding is the larger of 5 dp in pixels and the marker size. For example, if
                // 5 dp is 14 px and an icon is 96 px wide, the padding is 96.
                p.moveCamera(
                    CameraUpdates.newLatLngBoundsUpdate(boundsBuilder.build(), max(Dimensions.dpToPx(5.0f), markerSize))
                )
            }
        }
        if (p.getProvider() == MapProvider._2Gis) {
            target.mapView.setMapLogoParams(LogoParams(0, 0))
        }
    }

    /**
     * The target itself is the callback; its return value is dropped.
     */
    private fun invokeCallback(p: Dialog) {
        val callback = target as () -> Any?
        callback.invoke()
    }

    private fun onControllerDialogClosed(p: Dialog) {
        target as MessageDialogController
    }

    /**
     * Flips the clicked option's membership in the controller's selection, copies the whole
     * selection into the adapter's filtered list, and redraws every row.
     */
    private fun toggleOption(p: View) {
        val controller = target as MultiSelectController
        val selected = controller.selected
        var index = RecyclerView.NO_POSITION
        // Without a recycler the position stays NO_POSITION (-1) and the click does nothing.
        if (controller.recycler != null) {
            index = (p.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        }
        if (index >= 0) {
            val adapter = controller.adapter as SelectableListAdapter?
            if (adapter != null) {
                // getOrNull makes an out-of-range position a no-op instead of throwing.
                val option = (adapter.items as ArrayList<*>).getOrNull(index) as SelectableOption?
                if (option != null) {
                    if (selected.contains(option)) {
                        selected.remove(option)
                    } else {
                        selected.add(option)
                    }
                    (controller.adapter as SelectableListAdapter?)?.let {
                        // The adapter's list is cleared and refilled, so afterwards it holds
                        // exactly what the controller's selection holds.
                        val adapterSelection = it.filtered as ArrayList<SelectableOption>
                        adapterSelection.clear()
                        adapterSelection.addAll(selected)
                    }
                    (controller.adapter as SelectableListAdapter?)?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Runs the geozone menu action for the clicked row in GeozoneActivity, then tries to dismiss
     * the menu dialog.
     */
    private fun onGeozoneMenuItemClicked(p: View) {
        val controller = target as GeozoneMenuController
        // The holder's activity must be a GeozoneActivity or the cast throws.
        val host = (controller.activityHolder as ActivityHolder).activity as GeozoneActivity
        var index = RecyclerView.NO_POSITION
        if (controller.recyclerView != null) {
            index = (p.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        }
        if (index >= 0) {
            val adapter = controller.adapter as SelectableListAdapter?
            val item = if (adapter != null) {
                (adapter.items as ArrayList<*>).getOrNull(index) as GeozoneMenuItem?
            } else {
                null
            }
            if (item != null) {
                // Ordinal 0 loads the item's points, 1 opens a one-line input dialog, and 2
                // switches to edit mode. A larger ordinal throws NoWhenBranchMatchedException
                // before the menu is dismissed.
                when (item.type.ordinal) {
                    0 -> {
                        // An item without detail passes an empty list, which clears the
                        // presenter's points.
                        val points = item.detail?.points ?: emptyList<Any?>()
                        host.presenter.setPoints(points)
                    }

                    1 -> {
                        // The dialog is built once and cached on the activity. Its input is reset
                        // to empty on every show, so earlier text does not carry over.
                        if (host.messageDialog == null) {
                            val dialog = MessageDialog(host)
                            val builder = DialogBuilder(dialog, 5)
                            val label = host.getString(2131952593)
                            dialog.inputLabel = label
                            dialog.inputHint = null
                            dialog.inputLines = 1
                            dialog.inputValue = null
                            dialog.subtitle = host.getString(2131953401)
                            dialog.cancelable = false
                            builder.setPositiveButton(2131951742, GeozoneDialogAction(host, 3))
                            builder.setNegativeButton(2131951675, GeozoneDialogAction(host, 4))
                            host.messageDialog = builder.build()
                        }
                        host.messageDialog?.setInputText("")
                        host.messageDialog?.show()
                    }

                    2 -> {
                        // Edit mode shows the edit text and overlay, hides the view-mode text,
                        // redraws the polygon and the stored markers, and shows the done button.
                        host.binding.editModeText.visibility = View.VISIBLE
                        host.binding.viewModeText.visibility = View.GONE
                        host.binding.editModeOverlay.visibility = View.VISIBLE
                        val polygon = host.polygonOverlay
                        if (polygon != null) {
                            host.mapRenderer?.drawCircleOverlay(polygon)
                        }
                        for (marker in host.overlays as ArrayList<MapMarker>) {
                            host.mapRenderer?.drawMarker(marker)
                        }
                        (host.binding.doneButton as FloatingActionButton).show()
                        // The point list is emptied after the redraw. The markers come from
                        // host.overlays, not from this list.
                        host.points.clear()
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                try {
                    (controller.dialog as Dialog?)?.dismiss()
                } catch (e: Exception) {
                    // The menu may already be gone; nothing to do then.
                }
            }
        }
    }

    /**
     * A null callback makes this a no-op.
     */
    private fun onGruzDopTimeConfirmed(p: Dialog) {
        val target = target as GruzDopTimeDialog
        target.callback?.invoke()
    }

    private fun hideIlsOrder(p: View) {
        val target = target as ILSOrdersDialog
        val ordersList = target.binding.fourth
        // The view's layoutParams must be RecyclerView.LayoutParams or the cast throws; a negative
        // position, for a view not bound to the adapter, is ignored.
        val position = (p.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        if (position >= 0) {
            val adapter = target.adapter
            if (adapter != null) {
                // Rows that are not OrderItem, or positions past the end, are skipped.
                val row = adapter.rows.getOrNull(position) as? OrderItem
                val order = row?.order
                if (order != null) {
                    val orderId = order.orderId
                    val presenter = target.presenter
                    val loader = presenter.ordersPoolLoader
                    val hiddenOrders = loader.hidden_orders
                    // The lock is taken on the same collection that receives the id, so other code
                    // locking it sees the add whole.
                    synchronized(hiddenOrders) {
                        loader.hidden_orders.add(orderId)
                    }
                    // Removes every order matching the id, not just the first match.
                    presenter.orders.removeAll(OrderIdMatcher(orderId, 6))
                    // Hiding the last order closes the view; otherwise the shortened list is shown
                    // again.
                    if (presenter.orders.isEmpty()) {
                        presenter.viewState.close()
                    } else {
                        presenter.viewState.showOrderList(presenter.orders)
                    }
                    Toaster.show(target, 2131953558)
                }
            }
        }
    }

    /**
     * A null callback makes this a no-op.
     */
    private fun onRateOrderConfirmed(p: Dialog) {
        val target = target as RateOrderDialog
        target.callback?.invoke()
    }

    /**
     * Hour and minute are read before the date is overwritten; reversing these steps would lose
     * the chosen time. For example, a filter set to 14:30 and a picked day's midnight give that
     * day at 14:30. Seconds and milliseconds come from the picked value.
     */
    private fun applyPickedDate(p: Long?) {
        val target = target as PreOrdersFilterDialog
        // Keep the chosen time of day when the date changes.
        val hour = target.currentFilter.date.get(Calendar.HOUR_OF_DAY)
        val minute = target.currentFilter.date.get(Calendar.MINUTE)
        // A null pick throws NullPointerException here.
        target.currentFilter.date.timeInMillis = p!!
        target.currentFilter.date.set(Calendar.HOUR_OF_DAY, hour)
        target.currentFilter.date.set(Calendar.MINUTE, minute)
        target.updateViews()
    }

    /**
     * A null dismissCallback makes this a no-op.
     */
    private fun onRatingConfirmed(p: Dialog) {
        val target = target as RatingDialog
        target.dismissCallback?.invoke()
    }

    /**
     * Toggles selection of the clicked car type, in multi-select or single-choice mode, and
     * refreshes only the rows that changed.
     */
    private fun toggleCarType(p: View) {
        val target = target as CarTypeSelectDialog
        val position = if (target.recycler != null) {
            (p.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        } else {
            RecyclerView.NO_POSITION
        }
        if (position >= 0) {
            // A missing adapter, an out-of-range position or a null item ends the click here.
            val clickedId = (target.adapter?.items?.getOrNull(position) as SelectableItem?)?.id
            if (clickedId != null) {
                val adapter = target.adapter
                if (adapter != null) {
                    // Every item with the clicked id is flipped, but only the last matching index
                    // is refreshed.
                    if (adapter.multiSelect) {
                        var changedIndex = -1
                        (adapter.items as ArrayList<SelectableItem>?)?.forEachIndexed { index, item ->
                            if (item.id == clickedId) {
                                item.selected = !item.selected
                                changedIndex = index
                            }
                        }
                        if (changedIndex != -1) {
                            adapter.notifyItemChanged(changedIndex)
                        }
                    } else {
                        // Single choice: deselect the previous item and toggle the clicked one.
                        var deselectedIndex = -1
                        // Clicking the item that is already selected deselects it and leaves
                        // nothing selected. For example, with A selected and B clicked, A becomes
                        // false and B true, and rows 0 and 1 are refreshed; clicking B again
                        // clears it.
                        var toggledIndex = -1
                        (adapter.items as ArrayList<SelectableItem>?)?.forEachIndexed { index, item ->
                            if (item.id == clickedId) {
                                item.selected = !item.selected
                                toggledIndex = index
                            } else if (item.selected) {
                                item.selected = false
                                deselectedIndex = index
                            }
                        }
                        // Both refreshes are needed: the old selection loses its mark and the
                        // clicked row gains or loses its own.
                        if (deselectedIndex != -1) {
                            adapter.notifyItemChanged(deselectedIndex)
                        }
                        if (toggledIndex != -1) {
                            adapter.notifyItemChanged(toggledIndex)
                        }
                    }
                }
            }
        }
    }
}
