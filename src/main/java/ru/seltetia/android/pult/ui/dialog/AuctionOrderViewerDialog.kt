/*
 * Shows one auction order in an activity laid out as a card: onCreate reads the Order from the
 * intent and derives the allowed price range from the auction settings. It then lists the order's
 * addresses, prepares the price field and four quick-increment labels, and embeds a map.
 * updatePriceHint checks selectedPrice against minAllowedPrice, maxAllowedPrice and the settings
 * step, and shows or hides the error text. handleAction starts one of two coroutine jobs,
 * depending on whether the chosen price equals the order's own price. The lifecycle overrides pass
 * each callback on to mapView, which must already exist for the pause, resume, start and stop
 * calls.
 */
package ru.seltetia.android.pult.ui.dialog

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.dialogs.AuctionOrderAction
import app.dialogs.AuctionOrderViewerAction
import app.dialogs.AuctionOrderViewerClickListener
import app.base.ExtendedActivity
import app.model.City
import colors.ColorResolver
import com.bumptech.glide.d_2
import com.google.android.material.textfield.TextInputLayout
import common.ImageHolder
import app.maps.util.AppType
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.camera.ActivityBarriersBinding
import app.di.DriverComponent as AppComponent
import app.di.AppComponentHolder
import app.ui.dispatch.ActionDispatcher
import app.util4.AppHelpers
import app.util4.ErrorMessageMapper
import app.util4.PriceFormatter2
import app.geo2.LatLngPoint as Point
import holder.SettingsHolder
import app.lorrabex.coroutines.InputWatcher
import kotlin.math.max
import kotlin.math.roundToInt
import listeners.FocusChangeHandler
import app.location4.LocationTracker
import app.maps.MapCameraPosition
import app.maps.MapViewOptions
import app.map2.MapFactories
import app.map2.AppMapView
import app.order.Order
import app.settings.AppSettings
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText
import app.coroutine.PultSettings
import app.settings2.DriverState
import tgf.pult.design.view.PultButton
import tgf.pult.map.MapContainer
import app.util.AppUtils
import app.orders4.WorkRepository

class AuctionOrderViewerDialog : ExtendedActivity() {
    lateinit var workRepository: WorkRepository
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var gpsLocationProvider: LocationTracker
    lateinit var pultSettings: PultSettings

    /**
     * Scope that both price jobs are launched in by handleAction; the jobs themselves are
     * cancelled in onDestroy.
     */
    val scope = ScopeFactory.create()
    /**
     * Job for a price that differs from order.price; kept so that a second request is not started
     * while this one is still active.
     */
    var priceJob: Job? = null
    /**
     * Job for a price equal to order.price, guarded the same way as priceJob.
     */
    var ownPriceJob: Job? = null

    companion object Constants {
        const val DEFAULT_VALUE = 0
    }

    lateinit var binding: ActivityBarriersBinding
    lateinit var order: Order
    lateinit var mapView: AppMapView

    /**
     * Bounds and current value used by updatePriceHint; the bounds are derived once in onCreate
     * from the base price and the auction settings.
     */
    var minAllowedPrice: Int = 0
    var maxAllowedPrice: Int = 0
    var selectedPrice: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val appComponent: AppComponent = AppComponentHolder.getAppComponent()
        // Each dependency comes from a component provider and is cast to the expected type, so a
        // provider of another type fails here with ClassCastException.
        workRepository = appComponent.analyticsProvider.get() as WorkRepository
        apiErrorUtils = appComponent.createRouteClient()
        gpsLocationProvider = appComponent.mapperProvider.get() as LocationTracker
        pultSettings = appComponent.cryptoProvider.get() as PultSettings

        // Bind the layout's views; a missing one is reported by its resource name
        val root = layoutInflater.inflate(2131558636, null, false)
        // Local helper whose return type is Nothing, so it can sit on the right of ?: and each
        // non-null view below keeps its exact type.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val mapContainer = d_2.x<MapContainer>(root, 2131362336) ?: missingView(2131362336)
        val addressContainer = d_2.x<LinearLayout>(root, 2131362701) ?: missingView(2131362701)
        val priceView1 = d_2.x<FontableTextView>(root, 2131362816) ?: missingView(2131362816)
        val priceView2 = d_2.x<FontableTextView>(root, 2131362817) ?: missingView(2131362817)
        val priceView3 = d_2.x<FontableTextView>(root, 2131362818) ?: missingView(2131362818)
        val priceView4 = d_2.x<FontableTextView>(root, 2131362819) ?: missingView(2131362819)
        val closeButton = d_2.x<ImageView>(root, 2131362843) ?: missingView(2131362843)
        val acceptButton = d_2.x<PultButton>(root, 2131362846) ?: missingView(2131362846)
        val cancelButton = d_2.x<PultButton>(root, 2131362912) ?: missingView(2131362912)
        val viewDriverCount = d_2.x<FontableTextView>(root, 2131362714) ?: missingView(2131362714)
        val priceInputContainer = d_2.x<FrameLayout>(root, 2131363085) ?: missingView(2131363085)
        val priceInput = d_2.x<FixedTextInputEditText>(root, 2131363229) ?: missingView(2131363229)
        d_2.x<TextInputLayout>(root, 2131363230) ?: missingView(2131363230)
        val errorText = d_2.x<FontableTextView>(root, 2131362733) ?: missingView(2131362733)
        d_2.x<FrameLayout>(root, 2131362734) ?: missingView(2131362734)
        d_2.x<LinearLayout>(root, 2131362735) ?: missingView(2131362735)
        val hintText = d_2.x<FontableTextView>(root, 2131363403) ?: missingView(2131363403)
        // The inflated root is itself the card and becomes the activity's content view.
        val cardView = root as CardView
        binding = ActivityBarriersBinding(
            cardView, mapContainer, addressContainer, priceView1, priceView2, priceView3, priceView4,
            closeButton, acceptButton, cancelButton, viewDriverCount, priceInputContainer, priceInput,
            errorText, hintText
        )

        setContentView(cardView)

        val extraOrder = intent.getParcelableExtra<Order>("EXTRA_ORDER")
        // With no order in the intent the activity finishes, but onCreate still goes on to build
        // the quick-price labels and the map below.
        if (extraOrder == null) {
            finish()
        } else {
            val users = extraOrder.driverCount
            val basePrice = extraOrder.basePrice
            val addresses = extraOrder.addresses
            order = extraOrder

            // An empty order key finishes the activity and leaves onCreate early, so mapView is
            // never assigned; onDestroy and onSaveInstanceState check for this.
            if (order.orderKey.isEmpty()) {
                finish()
                return
            }

            val step = pultSettings.getSettingsOrDefault().auctionPriceStep

            val basePriceF: Float = basePrice.toFloat()
            // A step of zero or less is replaced by 1 only as a divisor; the multiplications below
            // still use the raw step, so a step of 0 makes both bounds 0.
            val divisor = if (step <= 0) 1.0f else step.toFloat()

            // Example: basePrice 1000, min factor 0.8, step 10 gives percentMin 800, then (800 +
            // 10) / 10 = 81 rounded, times 10 = 810; max() with the fixed minimum then keeps the
            // larger value, which is snapped to the step again.
            val percentMin = (basePriceF * pultSettings.getSettingsOrDefault().auctionMinPriceProc).toInt()
            val minByBasePrice = (percentMin + step) / divisor
            val minByBasePriceStepped = (minByBasePrice.roundToInt()) * step
            val minByFixed = pultSettings.getSettingsOrDefault().auctionMinPrice.toFloat()
            val minAllowedRaw = max(minByBasePriceStepped.toFloat(), minByFixed)
            minAllowedPrice = (minAllowedRaw / divisor).roundToInt() * step

            // Example: basePrice 1000, max factor 1.5, step 10 gives 1500, then (1500 - 10) / 10 =
            // 149, times 10 = 1490 as the upper bound.
            val percentMax = (basePriceF * pultSettings.getSettingsOrDefault().auctionMaxPriceProc).toInt()
            val maxDiff = (percentMax - step) / (if (step > 0) step.toFloat() else 1.0f)
            maxAllowedPrice = maxDiff.roundToInt() * step

            // The fixed price wins when it is positive; otherwise the order's price is used. Only
            // a step of exactly 10 rounds it, so 1234 becomes 123.4, rounded to 123, times 10 =
            // 1230.
            var initialPrice = order.fixedPrice
            if (initialPrice <= 0) {
                initialPrice = order.price
            }
            if (step == 10) {
                initialPrice = ((initialPrice.toFloat() / 10.0f).roundToInt()) * 10
            }
            selectedPrice = initialPrice

            // Validates the initial price right away, so the error text already matches before the
            // user edits the field.
            updatePriceHint()

            val addressSpacingPx: Int = resources.getDimensionPixelSize(2131166352)

            var index = 0
            while (index < addresses.size) {
                val address = addresses.get(index) as app.address2.AddressEntity

                // The first address uses a different theme from every later one.
                val themeResId = if (index == 0) 2132017153 else 2132017152
                val addressView = AddressView(this, themeResId)

                val latLng = AppHelpers.getCoordinatesText(address)
                val addressText = AppHelpers.formatAddress(address)
                val note = address.note

                addressView.updateAddress(index, latLng, addressText, note)

                if (index == 0) {
                    // Only the first address shows the distance, converted from meters to
                    // kilometers with one decimal, so 2500 meters is shown as 2.5.
                    val distanceKm = order.distanceMeters / 1000.0f
                    val distanceText = getString(2131952213, "%.1f".format(distanceKm))
                    addressView.setDistance(distanceText, false)
                }

                // Full-width, wrap-content rows, inset on both sides by the same dimension.
                val layoutParams = LinearLayout.LayoutParams(-1, -2)
                layoutParams.setMarginStart(addressSpacingPx)
                layoutParams.setMarginEnd(addressSpacingPx)
                (binding.addressContainer as LinearLayout).addView(addressView, layoutParams)

                index++
            }

            (binding.priceInput as FixedTextInputEditText).addTextChangedListener(InputWatcher(this, 3))
            (binding.priceInput as FixedTextInputEditText).setOnFocusChangeListener(FocusChangeHandler(this, 5))

            val currencySymbol = SettingsHolder.pultSettings?.getSettingsOrDefault()?.currency?.icon ?: ""

            val priceFmt = PriceFormatter2(selectedPrice.toDouble())
            (binding.priceInput as FixedTextInputEditText).setText(priceFmt.format())

            val leftPadding = (binding.priceInput as FixedTextInputEditText).getPaddingLeft()
            val topPadding = (binding.priceInput as FixedTextInputEditText).getPaddingTop()

            // Compute currency text width component
            val currencyLen = if (currencySymbol.isNotEmpty()) currencySymbol.length - 1 else 0
            // Reserves room on the right for the currency label: 50 dp, plus 15 dp for each
            // character after the first. A three-character symbol gives 80 dp; at density 2.0 that
            // is 80 * 2 + 0.5 = 160.5, truncated to 160 px.
            val currencyPaddingExtraDp = currencyLen * 15 + 50

            // Convert dp to px and add 0.5 for rounding
            val density = resources.displayMetrics.density
            val rightPaddingPx = ((currencyPaddingExtraDp.toFloat() * density) + 0.5f).toInt()

            val bottomPadding = (binding.priceInput as FixedTextInputEditText).getPaddingBottom()
            (binding.priceInput as FixedTextInputEditText).setPadding(leftPadding, topPadding, rightPaddingPx, bottomPadding)

            (binding.priceInput as FixedTextInputEditText).setHint(AppHelpers.formatBalance(false))
            (binding.hintText as FontableTextView).setText(currencySymbol)

            // Runs this action on the main thread 200 ms after onCreate, once the views are laid
            // out.
            app.utils.AppUtils.runOnMainDelayed(200L, AuctionOrderViewerAction(this, 0))

            (binding.acceptButton as PultButton).setOnClickListener(AuctionOrderViewerClickListener(this, 0))
            (binding.cancelButton as PultButton).setOnClickListener(AuctionOrderViewerClickListener(this, 1))
            (binding.closeButton as ImageView).setOnClickListener(AuctionOrderViewerClickListener(this, 2))

            // The accept button shows the order's own price, not selectedPrice, and leaves out the
            // currency.
            val acceptFmt = PriceFormatter2(order.price.toDouble())
            acceptFmt.showCurrency = false
            (binding.acceptButton as PultButton).setText(getString(
                2131951686,
                acceptFmt.formatWithSymbol()
            ))

            // The driver count is shown only when more than one driver is involved, using a plural
            // string keyed by that count.
            if (users > 1) {
                (binding.viewDriverCount as FontableTextView).setVisibility(View.VISIBLE)
                val countText = resources.getQuantityString(2131820550, users, users)
                val countLabel = getString(2131951864, countText)
                (binding.viewDriverCount as FontableTextView).setText(countLabel)
            } else {
                (binding.viewDriverCount as FontableTextView).setVisibility(View.GONE)
            }
        }

        // --- App type resolving ---
        val typeString = AppSettings.getString("APP_TYPE", "UNKNOWN")
        // An unknown or missing APP_TYPE falls back to AppType.UNKNOWN, so the region below is
        // always set.
        val hintAreaType: AppType = AppType.findOrDefault(AppType.UNKNOWN, typeString)

        val ordinal = hintAreaType.region.ordinal

        // The increment is chosen by the region's ordinal; ordinal 1 gives labels +50, +100, +150
        // and +200, and any ordinal not listed uses 10.
        val increment = when (ordinal) {
            1 -> 50
            2 -> 1500
            3 -> 5
            5 -> 2
            else -> 10
        }

        // --- Four quick price increment views ---
        val priceViews = listOf(
            binding.priceView1 as FontableTextView,
            binding.priceView2 as FontableTextView,
            binding.priceView3 as FontableTextView,
            binding.priceView4 as FontableTextView
        )

        for (i in 0 until 4) {
            val bonus = (i + 1) * increment
            val priceView = priceViews.getOrNull(i) ?: continue
            val symbol = SettingsHolder.pultSettings?.getSettingsOrDefault()?.currency?.icon ?: ""
            priceView.text = "+$bonus $symbol"
            // Each label's click handler receives its own bonus amount.
            priceView.setOnClickListener(ImageHolder(bonus, 1, this))
        }

        MapFactories.getMapProvider(this).initialize(this)
        val lastLocation: Location? = gpsLocationProvider.getLastKnownLocation()

        // The map is centered on the last known location if one exists; otherwise on the driver's
        // city center, and if that is null too, on the fixed City.TAXI_SPB center. The zoom is
        // always 12.
        val mapTarget: Point = if (lastLocation != null) {
            val rounded = app.utils.AppUtils.toPoint(lastLocation, -1)
            rounded
        } else {
            val city = DriverState.cityCenter
            if (city == null) {
                City.TAXI_SPB.center
            } else {
                city
            }
        }

        val currentCameraPosition: MapCameraPosition = MapCameraPosition(mapTarget, 12.0f)

        val mapLabelId: Int? = MapFactories.getMapLabelId(this)
        val defaultBackgroundColor: Int? = ColorResolver.resolve(this, 2131099760)

        val mapViewOptions = MapViewOptions(
            currentCameraPosition,
            mapLabelId,
            defaultBackgroundColor
        )

        mapView = AppMapView(this, mapViewOptions)

        (binding.mapContainer as MapContainer).addView(mapView, 0, ViewGroup.LayoutParams(-1, -1))

        // The map view is given the saved state so it can restore itself; every later lifecycle
        // callback is passed on from this activity.
        mapView.onCreate(savedInstanceState)

        val actionDispatcher = ActionDispatcher(this, 7)
        // Map events are sent to the dispatcher through a function reference to its invoke.
        mapView.registerGlobalCallback(actionDispatcher::invoke)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both price jobs are cancelled so their actions do not keep running after the activity is
        // gone.
        priceJob?.cancel()
        ownPriceJob?.cancel()
        // mapView may be unassigned if onCreate returned early on an empty order key.
        if (::mapView.isInitialized) mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        AppUtils.logScreenView(this, "AuctionOrderViewerDialog")
        mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map state is written into the bundle before super saves the rest of the activity
        // state, and only when the map exists.
        if (::mapView.isInitialized) mapView.mapViewController.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    fun handleAction(price: Int) {
        // A price equal to the order's own price goes through action 0 on ownPriceJob; any other
        // price goes through action 1 on priceJob. While the matching job is active, further calls
        // are ignored, so repeated taps start no second request.
        val currentOrderPriceCopy = order.price

        if (price == currentOrderPriceCopy) {
            if (ownPriceJob == null || ownPriceJob?.isActive != true) {
                ownPriceJob = CoroutineLauncher.launch(scope) { AuctionOrderAction(0, this@AuctionOrderViewerDialog, price).execute() }
            }
        } else {
            if (priceJob == null || priceJob?.isActive != true) {
                priceJob = CoroutineLauncher.launch(scope) { AuctionOrderAction(1, this@AuctionOrderViewerDialog, price).execute() }
            }
        }
    }

    fun updatePriceHint() {
        val step = pultSettings.getSettingsOrDefault().auctionPriceStep

        // The checks run in order and only the first failure is shown: -1 is its own case, then
        // the min..max range (inclusive at both ends), then step alignment. With bounds 810..1490
        // and step 10, 805 fails the range check and 815 fails the step check.
        val isValid = if (selectedPrice == -1) {
            (binding.errorText as FontableTextView).setText(2131952291)
            false
        } else if (selectedPrice !in minAllowedPrice..maxAllowedPrice) {
            val minFmt = PriceFormatter2(minAllowedPrice.toDouble())
            minFmt.showCurrency = false
            val maxFmt = PriceFormatter2(maxAllowedPrice.toDouble())
            maxFmt.showCurrency = false
            (binding.errorText as FontableTextView).setText(getString(2131952292, minFmt.formatWithSymbol(), maxFmt.formatWithSymbol()))
            false
        } else if (step > 0 && selectedPrice % step != 0) {
            val stepFmt = PriceFormatter2(step.toDouble())
            (binding.errorText as FontableTextView).setText(getString(2131952293, stepFmt.formatWithSymbol()))
            false
        } else {
            true
        }
        (binding.errorText as FontableTextView).visibility = if (isValid) View.INVISIBLE else View.VISIBLE
    }
}
