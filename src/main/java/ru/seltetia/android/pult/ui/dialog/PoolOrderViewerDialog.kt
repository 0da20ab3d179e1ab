/*
 * Shows one pool order in an activity with a map, an order preview and action buttons, and serves
 * as the Moxy view of PoolOrderViewerPresenter. onCreate takes its services from the app component
 * and checks each required view into a BindingHolder. It then reads the order and an optional
 * startup action from the intent, hands the order to the presenter and builds the map view. From
 * then on the presenter drives the screen through the ILSOrdersViewerView callbacks: they set up
 * buttons per order type, show toasts, message dialogs and the price editor, and set the activity
 * result before finishing. Lifecycle steps are forwarded to mapView, and onDestroy dismisses the
 * five dialogs held in fields. While overlayVisible is set, back presses and outside touches do
 * not close the activity.
 */
package ru.seltetia.android.pult.ui.dialog

import app.address2.AddressEntity
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.base.ExtendedMvpActivity
import app.dialogs.MessageDialogBuilder
import app.driverprofile.MapActionLambda as AddMarkersCallback
import utils.MiscUtils
import app.model.City
import colors.ColorResolver
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.util4.OrderActionListener
import app.util4.OrderAction
import app.util4.DisplayMode as OrderViewMode
import app.util4.PriceFormatter2
import app.util4.Toaster
import app.dispatch.AndroidCompatUtils
import app.common2.DateFormats
import app.di.AppComponentHolder
import app.dialogs.PoolOrderAction
import app.dialogs.PoolOrderPriceAction
import app.dialogs.PoolOrderClickListener
import app.dialogs.PoolOrderPriceDialog
import app.dialogs.PoolOrderResultCallback
import app.startup.AndroidUtils
import app.coroutines3.OrderActionType as OrderExecuteMode
import app.maps.MapCameraPosition
import app.maps.LatLngBoundsBuilder
import app.maps.MapViewOptions
import app.location4.LocationTracker
import app.nav.BindingHolder
import app.nav.PaymentDetailsBinding
import app.map2.MapFactories
import app.map2.AppMapView
import moxy.presenter.InjectPresenter
import app.order3.Order
import app.order3.OrderType
import app.picker.MessageDialog
import app.orders2.OrdersPoolLoader
import app.orders2.LorvoDexLoader
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import app.coroutine.PultSettings
import app.settings2.BookOrderCache
import app.settings2.DriverState
import tgf.pult.design.view.PultButton
import tgf.pult.map.MapContainer
import time.DateFormatter
import app.util4.ToastDuration
import analytics.ScreenLogger
import app.utils.AppUtils
import app.mvp.view.ILSOrdersViewerView
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Диалог просмотра заказа из пула с картой и действиями над заказом.
 */
class PoolOrderViewerDialog : ExtendedMvpActivity(), ILSOrdersViewerView, OrderActionListener {

    companion object {
        /**
         * Индекс, который всегда установлен нулю.
         */
        const val ZERO_INDEX = 0
    }


    /**
     * These four services are assigned in onCreate by casting provider results from the app
     * component. A provider that returns another type makes its cast throw ClassCastException
     * before the layout is inflated.
     */
    lateinit var poolILSOrdersLoader: OrdersPoolLoader
    lateinit var lorvoDexLoader: LorvoDexLoader
    lateinit var gpsLocationProvider: LocationTracker
    lateinit var pultSettings: PultSettings


    /**
     * Holds every view of the layout. It is assigned in onCreate only after each view lookup
     * succeeded, and before the order check, so it is set whenever onCreate returns normally.
     */
    lateinit var binding: BindingHolder


    /**
     * View карты в диалоге заказа
     */
    lateinit var mapView: AppMapView
    /**
     * Карта
     */
    var map: MapRenderer? = null


    /**
     * The JVM name is changed because the property's default setter would be
     * setOverlayVisible(boolean), which is the same signature as the setOverlayVisible function
     * below. Write through that function so the overlay view and the outside-touch behaviour stay
     * in step with this flag.
     */
    @set:JvmName("setOverlayVisibleValue")
    var overlayVisible: Boolean = false


    /**
     * onDestroy dismisses all five dialogs. fraudDialog, messageDialog and priceEditDialog are
     * built on first use and then reused. infoDialog and addressDialog are dismissed and rebuilt
     * on each call.
     */
    var infoDialog: MessageDialog? = null
    var addressDialog: MessageDialog? = null
    var priceEditDialog: PoolOrderPriceDialog? = null
    var messageDialog: MessageDialog? = null
    var fraudDialog: MessageDialog? = null


    val items = ArrayList<AddressEntity>()

    /** The points the camera is fitted to once the map is laid out: the driver and the addresses. */
    val points = ArrayList<app.geo2.LatLngPoint>()

    /** Set once the camera has been fitted to [points]. */
    var cameraInitialized = false
    var hasPreOrders = false
    /**
     * Минимальный отступ карты от крайних точек
     */
    var minPadding: Int = 0


    /**
     * Moxy creates and injects this through the generated binder, which refers to it by the string
     * "presenter". Renaming the field means the binder's string must change with it.
     */
    @InjectPresenter
    lateinit var presenter: PoolOrderViewerPresenter


    /**
     * Looks up each required view in turn, first storing the id of the view being looked up in id.
     * The first lookup that returns null skips every later step and falls through to the exception
     * at the end. A successful run returns from the innermost block, either after finish() when
     * the intent carries no order or after the full setup.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = AppComponentHolder.getAppComponent()
        this.poolILSOrdersLoader = appComponent.balanceProvider.get() as OrdersPoolLoader
        this.lorvoDexLoader = appComponent.zoneHolder.get() as LorvoDexLoader
        this.gpsLocationProvider = appComponent.mapperProvider.get() as LocationTracker
        this.pultSettings = appComponent.cryptoProvider.get() as PultSettings
        val rootView = layoutInflater.inflate(2131558674, null, false)
        var id = 2131362336
        val mapContainer = com.bumptech.glide.d_2.x(rootView, 2131362336) as MapContainer?
        if (mapContainer != null) {
            id = 2131362758
            val actionsLayout = com.bumptech.glide.d_2.x(rootView, 2131362758) as LinearLayout?
            if (actionsLayout != null) {
                id = 2131362759
                val firstTextView = com.bumptech.glide.d_2.x(rootView, 2131362759) as FontableTextView?
                if (firstTextView != null) {
                    id = 2131362840
                    val secondTextView = com.bumptech.glide.d_2.x(rootView, 2131362840) as FontableTextView?
                    if (secondTextView != null) {
                        id = 2131362841
                        val thirdTextView = com.bumptech.glide.d_2.x(rootView, 2131362841) as FontableTextView?
                        if (thirdTextView != null) {
                            id = 2131362855
                            val fourthTextView = com.bumptech.glide.d_2.x(rootView, 2131362855) as FontableTextView?
                            if (fourthTextView != null) {
                                id = 2131362865
                                val firstButton = com.bumptech.glide.d_2.x(rootView, 2131362865) as PultButton?
                                if (firstButton != null) {
                                    id = 2131362875
                                    val secondButton = com.bumptech.glide.d_2.x(rootView, 2131362875) as PultButton?
                                    if (secondButton != null) {
                                        id = 2131362887
                                        val thirdButton = com.bumptech.glide.d_2.x(rootView, 2131362887) as PultButton?
                                        if (thirdButton != null) {
                                            id = 2131362703
                                            val gpsMyLocation = com.bumptech.glide.d_2.x(rootView, 2131362703) as FloatingActionButton?
                                            if (gpsMyLocation != null) {
                                                id = 2131362704
                                                val orderLocation = com.bumptech.glide.d_2.x(rootView, 2131362704) as FloatingActionButton?
                                                if (orderLocation != null) {
                                                    id = 2131363012
                                                    val details = com.bumptech.glide.d_2.x<View>(rootView, 2131363012)
                                                    if (details != null) {
                                                        val detailsBinding = PaymentDetailsBinding.bind(details)
                                                        id = 2131363284
                                                        val progressOverlay = com.bumptech.glide.d_2.x(rootView, 2131363284) as FrameLayout?
                                                        if (progressOverlay != null) {
                                                            // The root is cast to CardView, so the layout's root
                                                            // must be a CardView; any other root type throws
                                                            // ClassCastException here.
                                                            val cardView = rootView as CardView
                                                            this.binding = BindingHolder(
                                                                cardView,
                                                                mapContainer,
                                                                actionsLayout,
                                                                firstTextView,
                                                                secondTextView,
                                                                thirdTextView,
                                                                fourthTextView,
                                                                firstButton,
                                                                secondButton,
                                                                thirdButton,
                                                                gpsMyLocation,
                                                                orderLocation,
                                                                detailsBinding,
                                                                progressOverlay
                                                            )
                                                            setContentView(cardView)
                                                            val order =
                                                                AndroidCompatUtils.getParcelableExtra(
                                                                    intent,
                                                                    "EXTRA_ORDER",
                                                                    Order::class.java
                                                                )
                                                            val startupAction =
                                                                AndroidCompatUtils.getParcelableExtra(
                                                                    intent,
                                                                    "EXTRA_STARTUP_ACTION",
                                                                    OrderAction::class.java
                                                                )
                                                            // Without an order the activity finishes before
                                                            // mapView is assigned, which is why onDestroy checks
                                                            // mapView.isInitialized.
                                                            if (order == null) {
                                                                this.finish()
                                                                return
                                                            } else {
                                                                val presenter = this.presenter

                                                                // The order and the showIlsList command are handed
                                                                // over only while isLoading is still false, and the
                                                                // flag is set first so a second pass skips them.
                                                                // showIlsList reads mapView, which is only assigned
                                                                // further down in this method.
                                                                if (!presenter.isLoading) {
                                                                    presenter.isLoading = true
                                                                    presenter.order = order
                                                                    presenter.viewState.showIlsList(order)
                                                                }

                                                                // The map provider is initialized before the first
                                                                // AppMapView is constructed.
                                                                MapFactories.getMapProvider(this).initialize(this)

                                                                val location = this.gpsLocationProvider.getLastKnownLocation()
                                                                // Camera start point: the last known location
                                                                // rounded by AppUtils.toPoint, else the
                                                                // driver's city center, else the TAXI_SPB point.
                                                                // This way a center always exists.
                                                                val center = if (location != null)
                                                                        AppUtils.toPoint(location, -1)
                                                                    else
                                                                        DriverState.cityCenter
                                                                            ?: City.TAXI_SPB.point
                                                                // Zoom 12 is only the starting camera.
                                                                // fitMapToPoints and moveCameraToPoints can later
                                                                // animate the camera to the bounds of a set of
                                                                // points instead.
                                                                val cameraPosition = MapCameraPosition(
                                                                    center,
                                                                    12.0F
                                                                )

                                                                val labelId = MapFactories.getMapLabelId(this)
                                                                val outValue = ColorResolver.resolveColor(this, 2131099760)
                                                                val mapOptions = MapViewOptions(
                                                                    cameraPosition,
                                                                    labelId,
                                                                    outValue
                                                                )
                                                                // A new AppMapView is built on every onCreate,
                                                                // including after recreation. Its state comes back
                                                                // from the bundle passed to mapView.onCreate below.
                                                                this.mapView = AppMapView(
                                                                    this,
                                                                    mapOptions
                                                                )
                                                                // Index 0 puts the map beneath any children the
                                                                // container already has, and -1 is MATCH_PARENT for
                                                                // both width and height.
                                                                binding.mapContainer.addView(
                                                                    mapView,
                                                                    0,
                                                                    ViewGroup.LayoutParams(-1, -1)
                                                                )

                                                                // The map view must receive the activity's
                                                                // lifecycle. This call and the overrides of onStart,
                                                                // onResume, onPause, onStop, onLowMemory and
                                                                // onDestroy forward each step. savedInstanceState
                                                                // carries what onSaveInstanceState stored through
                                                                // mapViewController.
                                                                this.mapView.onCreate(savedInstanceState)

                                                                // PoolOrderResultCallback is also built with 0 for
                                                                // the price dialog in setIlsRange; the integer is
                                                                // the only argument that differs between the two
                                                                // uses.
                                                                this.mapView.registerGlobalCallback(
                                                                    PoolOrderResultCallback(
                                                                        this,
                                                                        1
                                                                    )::invoke
                                                                )

                                                                // Each button gets a PoolOrderClickListener with its
                                                                // own integer. Across this file the values 0 to 11
                                                                // are each passed once: 1 to 3 here, the rest in
                                                                // showIlsList.
                                                                this.binding.negativeButton.setOnClickListener(
                                                                    PoolOrderClickListener(
                                                                        this,
                                                                        1
                                                                    )
                                                                )

                                                                this.binding.myLocationButton.setOnClickListener(
                                                                    PoolOrderClickListener(
                                                                        this,
                                                                        2
                                                                    )
                                                                )

                                                                this.binding.orderLocationButton.setOnClickListener(
                                                                    PoolOrderClickListener(this, 3)
                                                                )


                                                                // Runs last, because onAction reads
                                                                // presenter.order, which is set above, and may open
                                                                // dialogs that rely on the listeners being in place.
                                                                if (startupAction != null) {
                                                                    this.onAction(startupAction)
                                                                }


                                                                return
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This is reached only when a lookup returned null. id then holds that lookup's value, so
        // the message names the missing view's resource. getResourceName itself throws
        // Resources.NotFoundException if the id has no resource.
        val prefix = "Missing required view with ID: "
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException(prefix + resourceName)
    }


    /**
     * While the progress overlay is shown, back presses are ignored. setOverlayVisible also turns
     * off finishing on an outside touch, so both of these ways of closing are blocked until the
     * overlay is hidden.
     */
    override fun onBackPressed() {
        if (overlayVisible) {
            return
        }
        super.onBackPressed()
    }


    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }


    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen logs it again.
        ScreenLogger.logScreenView(this, "ILSOrdersViewerDialog")
        mapView.onResume()
    }


    /**
     * Map state goes into the same bundle that onCreate later passes to mapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mapView.mapViewController.saveState(outState)
        super.onSaveInstanceState(outState)
    }


    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }


    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }


    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }


    /**
     * onCreate can finish before mapView is assigned, when the intent has no order. The platform
     * then goes straight to onDestroy, so only this method checks isInitialized; the other
     * lifecycle overrides use mapView unchecked.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::mapView.isInitialized) {
            mapView.onDestroy()
        }
        infoDialog?.dismiss()
        addressDialog?.dismiss()
        // Any exception while dismissing the price dialog is swallowed, so the last two dialogs
        // are still dismissed.
        try {
            priceEditDialog?.dialog?.dismiss()
        } catch (e: Exception) {
        }
        messageDialog?.dismiss()
        fraudDialog?.dismiss()
    }


    /**
     * Shows or hides the progress overlay and keeps overlayVisible in step with it. While the
     * overlay is visible, touches outside the window no longer finish the activity and
     * onBackPressed returns early.
     */
    fun setOverlayVisible(isVisible: Boolean) {
        this.overlayVisible = isVisible
        this.binding.progressOverlay.visibility = if (isVisible) View.VISIBLE else View.GONE
        this.setFinishOnTouchOutside(!isVisible)
    }

    /******************************************************************************************************************
     * MVP magic
     *****************************************************************************************************************/

    override fun showIlsProgress() {
        setOverlayVisible(true)
    }


    override fun hideIlsProgress() {
        setOverlayVisible(false)
    }


    override fun setIlsFlag(stringResId: Int, isShort: Boolean) {
        Toaster.showResource(this, stringResId, if (isShort) ToastDuration.SHORT else ToastDuration.LONG, null)
    }


    override fun showIlsError(integer: Int) {
        val message = getString(2131952458, android.support.v4.media.session.b_2.p(this, integer))
        Toaster.showMessageLong(this, message, ToastDuration.SHORT)
    }


    /**
     * Opens DialogWrapper with the type string in EXTRA_TYPE and FLAG_ACTIVITY_NEW_TASK added.
     * This activity is not finished and stays open underneath.
     */
    override fun showCantTakeOrderError() {
        startActivity(
            Intent(this, DialogWrapper::class.java)
                .putExtra(
                    "EXTRA_TYPE",
                    "type_cant_take_order_after_open_shift"
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
        )
    }


    /**
     * Makes the same text choice as the ordinal-3 branch of showIlsList, based on
     * OrdersPoolLoader.isShiftClosedLowRate(). Change both places together so the label stays
     * consistent.
     */
    override fun syncIlsPositiveAction() {
        if (OrdersPoolLoader.isShiftClosedLowRate()) {
            binding.positiveButton.setText(2131951718)
        } else {
            binding.positiveButton.setText(2131951694)
        }
    }


    /**
     * The price dialog is created once and reused on later calls. Its range is derived from the
     * order price: offset = price - min, and maxPrice = round(offset * coefficient / step) * step
     * + offset. The coefficient comes from accelerationTariffMaxPricePercent under the address key and falls back
     * to 0.3. Example: price 500, min 300, no coefficient, step 10 gives offset 200, then 200 *
     * 0.3 = 60, and 60 / 10 = 6, so maxPrice = 6 * 10 + 200 = 260. With step 0 the scaled part is
     * 0 and maxPrice equals offset.
     */
    override fun setIlsRange(address: Int, price: Int, min: Int, max: Int) {

        if (this.priceEditDialog == null) {
            priceEditDialog = PoolOrderPriceDialog(
                this,
                PoolOrderResultCallback(this, 0)
            )
        }

        priceEditDialog?.run {
            val context = this.context
            ScreenLogger.logScreenView(context, "AccelerationEditPriceDialog")
            // Inside run, this and unqualified names refer to the price dialog, so offset,
            // minPrice, maxPrice, step, priceInput, titleView and dialog are its members.
            offset = price - min
            minPrice = price
            // The coefficient is looked up by address. The product is truncated by toInt() before
            // the division by step. Example: offset 205 with 0.3 gives 61.5, truncated to 61; with
            // step 10, 6.1 rounds to 6, so maxPrice is 60 + 205 = 265.
            maxPrice = (((offset.toDouble()) * (this.pultSettings.getSettingsOrDefault().accelerationTariffMaxPricePercent[address]
                    ?: 0.3)).toInt() / (if (step > 0) step.toFloat() else 1.0F)).roundToInt() * step + offset
            // The input starts at offset plus max when max is positive, otherwise at offset plus
            // min. With price 500, min 300 and max 0 that is 200 + 300 = 500; with max 50 it is
            // 250. onAction passes order.zone as min and order.chosenIndex as max.
            priceInput?.price = offset + if (max > 0) max else min
            // The title shows offset, formatted by PriceFormatter2, rather than the order price.
            titleView?.text = context.getString(
                2131953462,
                PriceFormatter2(offset).format()
            )

            dialog?.showDialog()


            // The PoolOrderPriceAction is posted to run 250 ms later on the main thread, after
            // showDialog has been called, rather than within this call.
            AppUtils.runOnMainDelayed(
                250L,
                PoolOrderPriceAction(
                    this,
                    0
                )
            )
        }
    }


    /**
     * Builds a message from count and ratio and highlights the part holding both. It shows the
     * message in a single dialog that is built on the first call and only has its text replaced on
     * later calls.
     */
    override fun setIlsRatio(ratio: Float, count: Int) {
        val formattedCount = android.support.v4.media.session.b_2.p(this, count)
        // Locale.US keeps the decimal separator a dot. The replace calls then drop a trailing
        // ".0", so 2.0 becomes "2" while 2.5 stays "2.5". With one decimal place, ".0" can only
        // occur at the end.
        val format = String.format(Locale.US, "%.01f", ratio.toDouble())
        val ratioText = formattedCount + " (" +
                getString(2131952213, format.replace(",", ".").replace(".0", "")) + ")"
        val message = getString(2131951796, ratioText)
        val spannable = SpannableString(message)
        // If the resource's template does not contain ratioText, indexOfStart is -1 and the text
        // is shown unstyled. Otherwise each span covers ratioText.length characters from that
        // index.
        val indexOfStart = message.indexOf(ratioText)
        if (indexOfStart != -1) {
            try {
                // -65536 is the ARGB int of opaque red, 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                // and AbsoluteSizeSpan(18, true) sets 18 dp. Any Throwable from setSpan is
                // swallowed, keeping whatever spans were already set.
                spannable.setSpan(
                    ForegroundColorSpan(-65536),
                    indexOfStart,
                    ratioText.length + indexOfStart,
                    33
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    indexOfStart,
                    ratioText.length + indexOfStart,
                    33
                )
                spannable.setSpan(
                    AbsoluteSizeSpan(18, true),
                    indexOfStart,
                    ratioText.length + indexOfStart,
                    33
                )
            } catch (e: Throwable) {
            }
        }

        val currentDialog = messageDialog
        if (currentDialog == null) {
            messageDialog = MessageDialog(this).let { dialog ->
                MessageDialogBuilder(dialog, 5).run {
                    setTitleRes(2131951797)
                    dialog.message = spannable
                    // The secondary button runs PoolOrderAction built with 1; showIlsOrders uses
                    // the same class with 0, and the primary button has no action.
                    setSecondaryButton(2131951694, PoolOrderAction(this@PoolOrderViewerDialog, 1))
                    setPrimaryButton(2131951675, null)
                    buildDialog()
                }
            }
        } else {
            currentDialog.updateMessage(spannable)
        }

        messageDialog?.showDialog()
    }


    override fun showIlsMessage(error: String) {
        Toaster.showError(this, error)
    }


    override fun setIlsDate(time: Calendar) {
        val formatCalendar = DateFormatter.formatCalendar(DateFormats.timeFormat(), time, null)
        val message = getString(2131952457, formatCalendar)
        Toaster.showMessageLong(this, message, ToastDuration.SHORT)
    }


    /**
     * Ends the viewer with a result. isSuccess picks RESULT_OK or RESULT_CANCELED, and
     * shouldUpdateOrder adds EXTRA_NEED_UPDATE_ORDER set to true to the result intent.
     */
    override fun setIlsToggles(isSuccess: Boolean, shouldUpdateOrder: Boolean) {
        val code = if (isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED

        if (shouldUpdateOrder) {
            setResult(code, Intent().putExtra("EXTRA_NEED_UPDATE_ORDER", true))

        } else {
            setResult(code)
        }

        finish()
    }

    /** Closes the viewer without setting a result. */
    override fun close() {
        finish()
    }


    /**
     * Built on the first call and reused after that; its secondary button has a null action.
     */
    override fun showFraudDetectedDialog() {
        if (fraudDialog == null) {
            fraudDialog = MessageDialog(this).let {
                MessageDialogBuilder(it, 5).run {
                    setTitleRes(2131952185)
                    setMessageRes(2131952184)
                    setSecondaryButton(2131951774, null)
                    buildDialog()
                }
            }
        }

        fraudDialog?.showDialog()
    }


    /**
     * Only EDIT_ACC_PRICE and EXECUTE_ORDER are handled; every other action does nothing. onCreate
     * calls this with the startup action from the intent, after presenter.order has been set.
     */
    override fun onAction(action: OrderAction) {

        if (action == OrderAction.EDIT_ACC_PRICE) {

            val presenter = this.presenter
            val order = presenter.order

            if (order != null) {
                // Price editing goes ahead only for an order whose acceptedAt has bit 26 clear.
                // With no order, or with that bit set, the action ends here and does nothing.
                if (!AppUtils.isBitSet(26, order.acceptedAt)) {
                    // An active fraud block shows the fraud dialog instead of the price editor.
                    // Both calls go through presenter.viewState rather than calling this
                    // activity's methods directly.
                    if (presenter.fraudController.isBlockActive) {
                        presenter.viewState.showFraudDetectedDialog()
                        return
                    }

                    // The arguments map in order to setIlsRange's parameters: tariffAreaId as
                    // address, total as price, zone as min and chosenIndex as max.
                    presenter.viewState.setIlsRange(order.tariffAreaId, order.total,
                        order.zone, order.chosenIndex)
                    return
                }
            }
        } else if (action == OrderAction.EXECUTE_ORDER) {
            presenter.dispatchOrderAction(this, OrderExecuteMode.EXECUTE)
        }


    }


    override fun showIlsOrders(order: Order) {

        // Each call dismisses the previous address dialog and builds a new one, so only the latest
        // is kept in the field.
        addressDialog?.dismiss()

        addressDialog = MessageDialog(this).let {
            MessageDialogBuilder(it, 5).run {
                setTitleRes(2131952069)
                val addressEntity = order.addresses.firstOrNull()
                // The title comes from the first address's buildTitle(false). It falls back to
                // getString on c_2.f() when that is non-null, then to a fixed literal. With no
                // addresses the title is empty, so text is always formatted with a non-null value.
                val title: String = if (addressEntity != null) {
                    (addressEntity as AddressEntity).buildTitle(false)
                        ?: com.bumptech.glide.c_2.f()?.getString(2131952076)
                        ?: "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0442\u043e\u0447\u043a\u0438"
                } else {
                    ""
                }
                val text = getString(2131952067, title)

                setMessage(text)
                setSecondaryButton(2131951685, PoolOrderAction(this@PoolOrderViewerDialog, 0))
                setPrimaryButton(2131951675, null)
                buildDialog()
            }
        }

        addressDialog?.showDialog()
    }



    /**
     * Обновляет превью заказа.
     */
    override fun showIlsOrderDetails(order: Order) {
        com.bumptech.glide.d_2.v(order, this.binding.viewContent, OrderViewMode.PREVIEW, this, true)
    }


    /**
     * Sets up the buttons according to the order's original type, fills the preview and registers
     * the marker callback. mapView is lateinit and read at the end, so it must already be assigned
     * when this runs.
     */
    override fun showIlsList(order: Order) {
        val orderType = order.originalType
        val orderId = order.orderId

        // Branches are chosen by ordinal, so reordering OrderType's entries changes which branch
        // runs. If CITY.ordinal or ILS.ordinal equals a literal in an earlier branch, the earlier
        // branch wins. Views that a branch does not touch keep the visibility they already had.
        when (orderType.ordinal) {
            0, OrderType.CITY.ordinal -> {
                binding.positiveButton.visibility = View.GONE
                // The book action appears only when BookOrderCache reports an active book order
                // for this orderId. Otherwise actionsLayout keeps its previous visibility.
                if (BookOrderCache.isBookOrderActive(orderId)) {
                    binding.actionsLayout.visibility = View.VISIBLE
                    binding.actionsTitle.setText(2131951784)

                    binding.bookAction.visibility = View.VISIBLE
                    binding.bookAction.setOnClickListener(PoolOrderClickListener(this, 4))
                }

                binding.neutralButton.visibility = View.VISIBLE
                binding.neutralButton.setText(2131951677)
                binding.neutralButton.setOnClickListener(PoolOrderClickListener(this, 5))
            }

            7 -> {
                binding.actionsTitle.setText(2131953080)
                binding.actionsLayout.visibility = View.VISIBLE
                binding.extraAction.visibility = View.VISIBLE
                binding.extraAction.setOnClickListener(PoolOrderClickListener(this, 6))

                if (BookOrderCache.isBookOrderActive(orderId)) {
                    binding.bookAction.visibility = View.VISIBLE
                    binding.bookAction.setOnClickListener(PoolOrderClickListener(this, 7))
                }

                binding.neutralButton.visibility = View.GONE
                binding.positiveButton.visibility = View.VISIBLE
                binding.positiveButton.setText(2131951670)
                binding.positiveButton.setOnClickListener(PoolOrderClickListener(this, 8))
            }

            9 -> {
                binding.neutralButton.visibility = View.GONE
                binding.positiveButton.visibility = View.VISIBLE
                binding.positiveButton.setOnClickListener(PoolOrderClickListener(this, 11))
                binding.positiveButton.setText(2131951694)
            }

            3 -> {
                binding.neutralButton.visibility = View.GONE
                binding.positiveButton.visibility = View.VISIBLE
                binding.positiveButton.setOnClickListener(PoolOrderClickListener(this, 0))

                if (OrdersPoolLoader.isShiftClosedLowRate()) {
                    binding.positiveButton.setText(2131951718)
                } else {
                    binding.positiveButton.setText(2131951694)
                }
            }

            // The pre-order checklist action needs both lorvoDexLoader.loading and the
            // featurePreOrdersChecklistEnabled setting. Without both, only the positive button is
            // set up.
            4, OrderType.ILS.ordinal -> {
                if (lorvoDexLoader.loading) {
                    if (pultSettings.getSettingsOrDefault().featurePreOrdersChecklistEnabled) {
                        binding.actionsLayout.visibility = View.VISIBLE
                        binding.actionsTitle.setText(2131953080)
                        binding.preOrderAction.visibility = View.VISIBLE
                        binding.preOrderAction.setOnClickListener(PoolOrderClickListener(this, 9))
                    }
                }

                binding.neutralButton.visibility = View.GONE
                binding.positiveButton.visibility = View.VISIBLE
                binding.positiveButton.setText(2131951670)
                binding.positiveButton.setOnClickListener(PoolOrderClickListener(this, 10))
            }

            else -> {
                // Any other type finishes the activity and returns before the preview and markers
                // are set up; no result is set here.
                finish()
                return
            }

        }

        com.bumptech.glide.d_2.u(order, this.binding.viewContent, OrderViewMode.PREVIEW, false, false, this, true)
        val addresses = order.addresses
        // The callback is registered under the key "addMarkers" with the order's address list.
        // AddMarkersCallback is the alias under which MapActionLambda is imported.
        this.mapView.registerCallback("addMarkers", AddMarkersCallback(26, this, addresses)::invoke)
    }


    /**
     * Приближает карту так, чтобы все точки были видны.
     *
     * @param map Карта
     * @param points Точки, которые должны поместиться на карте
     */
    fun fitMapToPoints(map: MapRenderer, points: ArrayList<AddressEntity>) {
        // South starts at +∞ and north at −∞, so the first point's latitude replaces both; west
        // and east start as NaN. Any Throwable, from building the bounds or animating the camera,
        // is swallowed without a log, unlike in moveCameraToPoints.
        try {
            val boundsBuilder = LatLngBoundsBuilder()
            boundsBuilder.south = Double.POSITIVE_INFINITY
            boundsBuilder.north = Double.NEGATIVE_INFINITY
            boundsBuilder.west = Double.NaN
            boundsBuilder.east = Double.NaN
            boundsBuilder.includeAll(points.map { it.location })
            val bounds = boundsBuilder.build()
            // The padding is at least 8 dp converted to pixels. minPadding starts at 0, so 8 dp
            // applies until minPadding is set larger.
            val padding = Math.max(AndroidUtils.dpToPx(8.0F), this.minPadding)
            map.animateCamera(MiscUtils.newLatLngBoundsUpdate(bounds, padding))
        } catch (e: Throwable) {
        }
    }


    /** Fits the camera to [points] the way [fitMapToPoints] fits it to the addresses. */
    fun moveCameraToPoints(map: MapRenderer, points: List<app.geo2.LatLngPoint>) {
        try {
            val boundsBuilder = LatLngBoundsBuilder()
            boundsBuilder.south = Double.POSITIVE_INFINITY
            boundsBuilder.north = Double.NEGATIVE_INFINITY
            boundsBuilder.west = Double.NaN
            boundsBuilder.east = Double.NaN
            boundsBuilder.includeAll(points)
            val padding = Math.max(AndroidUtils.dpToPx(8.0F), this.minPadding)
            map.animateCamera(MiscUtils.newLatLngBoundsUpdate(boundsBuilder.build(), padding))
        } catch (e: Throwable) {
            AppUtils.log("PoolOrderViewerDialog", "camera not fitted: $e")
        }
    }

    /**
     * Like showIlsOrders, each call dismisses the previous info dialog and builds a new one, here
     * with a null secondary action.
     */
    override fun showOrderChangedAttention() {
        infoDialog?.dismiss()

        infoDialog = MessageDialog(this).let {
            MessageDialogBuilder(it, 5).run {
                setTitleRes(2131951861)
                setMessageRes(2131951862)
                setSecondaryButton(2131951703, null)
                buildDialog()
            }
        }

        infoDialog?.showDialog()
    }


    /**
     * The count is formatted by b_2.p, as in showIlsError and setIlsRatio, and the resulting
     * string is shown as an error toast.
     */
    override fun setIlsCount(count: Int) {
        val formatCount = android.support.v4.media.session.b_2.p(this, count)
        Toaster.showError(this, getString(2131952299, formatCount))
    }

    /******************************************************************************************************************
     * MVP magic end
     *****************************************************************************************************************/
}
