/*
 * Fills an order details layout from a RideSummary and shows the order's points on a map. initMap
 * must run first: it builds the AppMapView, inserts it into the layout and sets the lateinit
 * mapView that bindOrder later uses to register a marker-drawing callback. bindOrder combines the
 * order with the app type stored under APP_TYPE, the pult settings, the city settings and a
 * feature flag to decide, row by row, which views are visible and what they show, including price,
 * surcharge coefficient, payment types, discount and bonus labels.
 */
package app.util4

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import app.base.BaseMvpActivity
import app.model.City
import colors.ColorResolver
import app.common2.DateFormats
import app.common2.FeatureFlag
import app.common2.Features
import app.coroutine.PultSettings
import app.di3.DeviceUtils
import app.location4.LocationTracker
import app.map2.MapFactories
import app.map2.AppMapView
import app.maps.MapCameraPosition
import app.maps.MapViewOptions
import app.maps.MapMarkerOptions
import app.maps.render.MapRenderer
import app.anchors.MarkerAnchor
import app.geo2.LatLngPoint
import app.maps.ZoomPosition
import app.maps.util.AppType
import app.maps.util.PaymentType
import app.maps.util.VehicleType
import app.nav.DetailsBinding
import app.order3.PriceType
import app.order3.RideSummary
import app.settings.AppSettings
import app.settings2.DriverState
import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder
import app.ui.dispatch.ActionDispatcher
import app.utils.AppUtils
import com.bumptech.glide.d_2
import com.bumptech.glide.D
import com.bumptech.glide.y
import java.util.TimeZone
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.AddressView
import time.DateFormatter

class OrderBinder(val binding: DetailsBinding, val pultSettings: PultSettings) {
    val context: Context = binding.rootLayout.context
    /**
     * Set only by initMap; reading it in bindOrder before initMap has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mapView: AppMapView
    var mapConfig: ZoomPosition? = null

    /**
     * Works only on the views of binding; the map markers are not drawn here but in a callback
     * registered on mapView at the end, so initMap must already have run.
     */
    fun bindOrder(order: RideSummary) {
        val context = binding.rootLayout.context
        with(binding) {
            val address = addressView
            val delivery = deliveryAddress
            val address2 = detailsLayout
            val labelsParent = rowLayout
            val gruzRequirement = nameText
            val orderNote = noteText
            val viewTvTime = lastText
            val totalPrice = amountText
            val commonCoefficient = coefficientView
            val firstPayment = paymentView
            val secondPayment = paymentSummary
            val secondLabelValue = secondGapValue
            val root = rootLayout
            // The pickup is always written, as point 0; its approach distance is shown only for
            // orders that are not prepaid.
            address.updateAddress(0, AppHelpers.getCoordinatesText(order.pickupAddress), AppHelpers.formatAddress(order.pickupAddress), null)
            if (!order.isPrepaid) {
                address.setDistance(context.getString(R.string.journey_distance, order.approachDistance), false)
            }
            // Drop-off and intermediate points are hidden when the pult settings say so; otherwise
            // they appear unless the app's vehicle type is one of the three freight and tow types,
            // in which case only a prepaid order or the gruzShowApShowLastAndDopAddresses setting
            // brings them back.
            if (!pultSettings.getSettingsOrDefault().apHideLastAndMiddleAddresses) {
                val supportedTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                // An unset or unknown APP_TYPE resolves to AppType.UNKNOWN; the same lookup is
                // repeated below for the requirement and time rows.
                val appType = AppType.findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", "UNKNOWN")
                )
                if (appType.vehicleType !in supportedTypes || order.isPrepaid || pultSettings.getSettingsOrDefault().gruzShowApShowLastAndDopAddresses) {
                    val destination = order.dropoffAddress
                    val coordsText = destination?.let { AppHelpers.getCoordinatesText(it) }
                    if (coordsText.isNullOrEmpty()) {
                        delivery.visibility = View.GONE
                    } else {
                        delivery.visibility = View.VISIBLE
                        // The destination comes after the pickup and all intermediate points
                        val pointOrder = if (order.stopCount > 0) order.stopCount + 1 else 1
                        delivery.updateAddress(
                            pointOrder,
                            coordsText,
                            AppHelpers.formatAddress(destination),
                            null
                        )
                        if (!order.isPrepaid) {
                            val distance = order.distance
                            if (distance > 0.0) {
                                // Distances of zero or less show nothing; others keep one decimal,
                                // with a comma turned into a dot and ".0" removed: 12.34 becomes
                                // "12.3", 7.0 becomes "7".
                                val formatted = "%.1f".format(distance).replace(",", ".").replace(".0", "")
                                delivery.setDistance(context.getString(R.string.journey_distance, formatted), true)
                            }
                        }
                    }
                    // The intermediate points are only counted, through R.plurals.points inside
                    // the R.string.plus_more_points text.
                    if (order.stopCount > 0) {
                        address2.visibility = View.VISIBLE
                        phoneText.text = context.getString(
                            R.string.plus_more_points,
                            context.resources.getQuantityString(R.plurals.points, order.stopCount, order.stopCount)
                        )
                    } else {
                        address2.visibility = View.GONE
                    }
                } else {
                    delivery.visibility = View.GONE
                    address2.visibility = View.GONE
                }
            } else {
                delivery.visibility = View.GONE
                address2.visibility = View.GONE
            }
            // The requirement row appears only for prepaid orders in the three freight and tow app
            // types; a wingspan or body length of zero or less is replaced by the tap_to_select
            // text, and both values are set bold within the req_subcategories text.
            if (order.isPrepaid) {
                val vehicleType = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                val type = AppType.findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", "UNKNOWN")
                )
                if (type.vehicleType in vehicleType) {
                    val wingspanText = if (order.wingspan > 0) order.wingspan.toString() else context.getString(R.string.tap_to_select)
                    val bodyText = if (order.bodyLength > 0) order.bodyLength.toString() else context.getString(R.string.tap_to_select)
                    val requirementText = context.getString(R.string.req_subcategories, wingspanText, bodyText)
                    gruzRequirement.visibility = View.VISIBLE
                    val requirementBuilder = SpannableBuilder(gruzRequirement)
                    requirementBuilder.addSpan(SpanWrapper(arrayOf(wingspanText, bodyText), StyleSpan(Typeface.BOLD)))
                    requirementBuilder.applyText(requirementText)
                } else {
                    gruzRequirement.visibility = View.GONE
                }
            } else {
                gruzRequirement.visibility = View.GONE
            }
            if (pultSettings.getSettingsOrDefault().apShowGeneralNote && !order.note.isNullOrEmpty()) {
                orderNote.visibility = View.VISIBLE
                orderNote.text = order.note
            } else {
                orderNote.visibility = View.GONE
            }
            // Like the requirement row, the time row appears only for prepaid orders in the three
            // freight and tow app types.
            if (order.isPrepaid) {
                val vehicleTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
                val type = AppType.findOrDefault(
                    AppType.UNKNOWN,
                    AppSettings.getString("APP_TYPE", "UNKNOWN")
                )
                if (type.vehicleType in vehicleTypes) {
                    viewTvTime.visibility = View.VISIBLE
                    val timeFormatter = DateFormats.getTimeFormat()
                    // The city's localCityTmz is preferred; the device time zone is used when
                    // there are no city settings or no zone in them.
                    val settingsTimeZone = DeviceUtils.instance?.getSettingsOrDefault()
                    var timeZone: TimeZone? = settingsTimeZone?.localCityTmz
                    if (timeZone == null) {
                        timeZone = TimeZone.getDefault()
                    }

                    val timeText = DateFormatter.formatCalendar(timeFormatter, order.date, timeZone)
                    // 0: no day label, 1: the "tomorrow" label, otherwise the formatted date
                    val dateLabel = when (DateUtils.relativeDay(order.date).ordinal) {
                        0 -> ""
                        1 -> context.getString(R.string.tomorrow)
                        else -> {
                            val dayFormatter = DateFormats.getDateFormat()
                            val zone = DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz ?: TimeZone.getDefault()
                            DateFormatter.formatCalendar(dayFormatter, order.date, zone)
                        }
                    }
                    if (dateLabel.isNotEmpty()) {
                        val combined = context.getString(R.string.date_time_at_short, timeText, dateLabel)
                        val timePart = dateLabel
                        val timeBuilder = SpannableBuilder(viewTvTime)
                        // Only the day label is shrunk, to 80% of the view's text size in pixels:
                        // 40 px text gives a 32 px label, while the time keeps full size.
                        val smallTextSize = (viewTvTime.textSize * 0.8).toInt()
                        timeBuilder.addSpan(SpanWrapper(arrayOf(timePart), AbsoluteSizeSpan(smallTextSize, false)))
                        timeBuilder.applyText(combined)
                    } else {
                        viewTvTime.text = timeText
                    }
                } else {
                    viewTvTime.visibility = View.GONE
                }
            } else {
                viewTvTime.visibility = View.GONE
            }
            val surgeView = frameWrapper.root
            val accelerationVisible = order.priceType != PriceType.NONE
            surgeView.visibility = if (accelerationVisible) View.VISIBLE else View.GONE
            frameHolder.root.visibility = if (
                pultSettings.getSettingsOrDefault().showFrameHolder &&
                    order.ordersCount == 0
            ) View.VISIBLE else View.GONE
            // Reads the children's visibility as it stands when this runs, so only visibilities
            // already set count.
            labelsParent.visibility = if (AppUtils.hasVisibleChildren(labelsParent)) View.VISIBLE else View.GONE
            // Price base for the coefficient: a positive fixed price wins, otherwise price plus a
            // positive extra price, otherwise the price alone.
            val bonuses = when {
                order.fixedPrice > 0 -> order.fixedPrice.toDouble()
                order.extraPrice > 0 -> (order.price + order.extraPrice).toDouble()
                else -> order.price.toDouble()
            }
            // The base is taken back to a tariff by removing the markup and then dividing by a
            // multiplier above 1. Example: price 300, markup 50, multiplier 1.25 give tariff 200
            // and coefficient 300 / 200 = 1.5.
            var tariff = bonuses
            if (order.markup > 0) {
                tariff -= order.markup.toDouble()
            }
            if (order.multiplier > 1.0) {
                tariff /= order.multiplier.toDouble()
            }
            // A tariff of zero or less, or one not below the base, gives no coefficient and hides
            // the view; so a coefficient appears only when markup or multiplier lowered the
            // tariff.
            val surcharge = if (tariff > 0 && tariff < bonuses) (bonuses / tariff).toFloat() else null
            if (surcharge != null && surcharge > 1f) {
                commonCoefficient.visibility = View.VISIBLE
                commonCoefficient.setCoefficient(surcharge)
            } else {
                commonCoefficient.visibility = View.GONE
            }
            // When this flag is on, both payment views stay hidden even while a price is shown.
            val hasCard = Features.isEnabled(FeatureFlag.CONFIRM_ORDER_HIDE_PAYMENT)
            // Without a fixed price the discount is subtracted, unless the settings keep it in the price
            val totalSum = run {
                if (order.fixedPrice <= 0 && order.discount > 0) {
                    val citySettings = DeviceUtils.instance?.getSettingsOrDefault()
                    if (citySettings == null || !citySettings.discountIncluded) {
                        return@run (if (order.extraPrice > 0) order.price + order.extraPrice else order.price) - order.discount
                    }
                }
                if (order.extraPrice > 0) order.price + order.extraPrice else order.price
            }
            // A total of zero or less, such as a discount at least as large as the price, hides
            // the price and both payment views.
            if (totalSum > 0) {
                totalPrice.visibility = View.VISIBLE
                with (PriceFormatter2(totalSum.toDouble())) {
                    this.type = order.priceType
                    withCurrency = false
                    totalPrice.text = format()
                }
                if (hasCard) {
                    firstPayment.visibility = View.GONE
                    secondPayment.visibility = View.GONE
                } else {
                    val card1 = order.primaryPayment
                    var card2 = order.secondaryPayment
                    // A secondary payment equal to the primary one is dropped, so the same type is
                    // never shown twice; UNKNOWN hides its view.
                    if (card2 == card1) {
                        card2 = PaymentType.UNKNOWN
                    }
                    if (card1 != PaymentType.UNKNOWN) {
                        firstPayment.visibility = View.VISIBLE
                        firstPayment.setPaymentType(card1)
                    } else {
                        firstPayment.visibility = View.GONE
                    }
                    if (card2 != PaymentType.UNKNOWN) {
                        secondPayment.visibility = View.VISIBLE
                        secondPayment.setPaymentType(card2)
                    } else {
                        secondPayment.visibility = View.GONE
                    }
                }
            } else {
                totalPrice.visibility = View.GONE
                firstPayment.visibility = View.GONE
                secondPayment.visibility = View.GONE
            }
            // The waiting minutes go through the price formatter without currency, and the second
            // value view of the panel is hidden.
            if (order.waitMinutes > 0) {
                panelBinding.root.visibility = View.VISIBLE
                with (panelBinding.accelerationDriverPrice) {
                    text = PriceFormatter2(order.waitMinutes.toDouble()).apply { withCurrency = false }.format()
                }
                panelBinding.accelerationDriverPriceValue.visibility = View.GONE
            } else {
                panelBinding.root.visibility = View.GONE
            }
            sectionHolder.root.visibility = if (order.hasSection) View.VISIBLE else View.GONE
            // Follows the same rule as the total: the discount counts only without a fixed price,
            // and is shown only when showDiscount is on.
            if (pultSettings.getSettingsOrDefault().showDiscount && order.discount > 0 && order.fixedPrice <= 0) {
                secondLabelValue.visibility = View.VISIBLE
                val label = d_2.y(order.discountType, secondLabelValue.context)
                secondLabelValue.setLabelValue(label, PriceFormatter2(order.discount.toDouble()).format())
            } else {
                secondLabelValue.visibility = View.GONE
            }
            val tariff1 = order.surcharge
            val thirdLabelViewer = thirdGapValue
            val fullLabelValue = firstGapValue
            val generatorButtonHolder = compatLayout
            // A null result hides the whole compatLayout; otherwise its premium and discount pairs
            // fill thirdGapValue and firstGapValue, each hidden when its pair is null.
            val span = d_2.D(root.context, tariff1)
            var premiumIconsVisible: Boolean
            if (span != null) {
                val discountBonus = span.discountBonus
                val premiumBonus = span.premiumBonus
                val withPanel = span.withPanel
                if (premiumBonus != null) {
                    thirdLabelViewer.visibility = View.VISIBLE
                    thirdLabelViewer.setLabelValue(
                        premiumBonus.first,
                        premiumBonus.second
                    )
                } else {
                    thirdLabelViewer.visibility = View.GONE
                }
                if (discountBonus != null) {
                    fullLabelValue.visibility = View.VISIBLE
                    fullLabelValue.setLabelValue(
                        discountBonus.first,
                        discountBonus.second
                    )
                } else {
                    fullLabelValue.visibility = View.GONE
                }
                // compatLayout shows only if one of its children is visible, and only then gets a
                // background chosen by withPanel.
                premiumIconsVisible = AppUtils.hasVisibleChildren(generatorButtonHolder)
                if (premiumIconsVisible) {
                    generatorButtonHolder.setBackgroundResource(if (withPanel) R.drawable.bg_night else R.drawable.bg_day)
                }
                generatorButtonHolder.visibility = if (premiumIconsVisible) View.VISIBLE else View.GONE
            } else {
                generatorButtonHolder.visibility = View.GONE
            }
            // Markers go to the pickup and, when present, the drop-off, with the pink icon for
            // prepaid orders and the square one otherwise; intermediate stops get none.
            this@OrderBinder.mapView.registerCallback("drawMarkers") { map ->
                map.addMarker(
                    order.pickupAddress.location,
                    null,
                    null,
                    if (order.isPrepaid) R.drawable.location_pink else R.drawable.location_square
                )
                order.dropoffAddress?.let { destination ->
                    map.addMarker(
                        destination.location,
                        null,
                        null,
                        if (order.isPrepaid) R.drawable.location_pink else R.drawable.location_square
                    )
                }
            }
        }
    }

    /**
     * Draws a marker with the drawable [iconRes] at [position] on the map the map view hands to
     * its callbacks (a MapRenderer); no [rotation] or [anchor] gives none and the icon's bottom
     * centre.
     */
    private fun Any?.addMarker(position: LatLngPoint, rotation: Float?, anchor: MarkerAnchor?, iconRes: Int) {
        (this as MapRenderer).createMarker(
            MapMarkerOptions(
                icon = BitmapFactory.decodeResource(context.resources, iconRes),
                position = position,
                rotation = rotation ?: 0f,
                anchor = anchor ?: MarkerAnchor(0.5f, 1f)
            )
        )
    }

    /**
     * Must run before bindOrder because it assigns mapView. The camera starts at zoom 12 on the
     * last known location, else the driver's city centre, else the TAXI_SPB centre.
     */
    fun initMap(activity: BaseMvpActivity, bundle: Bundle?) {
        MapFactories.getMapProvider(activity).initialize(activity)
        val lastLocation = LocationTracker.lastLocation
        val defPoint = if (lastLocation != null) {
            AppUtils.toPoint(lastLocation, -1)
        } else {
            DriverState.cityCenter ?: City.TAXI_SPB.center
        }
        val mapConfigLocal = MapCameraPosition(
            defPoint, 12f
        )
        val mapLabelId = MapFactories.getMapLabelId(activity)
        val renderer = ColorResolver.resolve(activity, R.color.md_grey_100)
        val mapOptions = MapViewOptions(mapConfigLocal, mapLabelId, renderer)
        // Inserted as child 0 of the binding's map container, so it is drawn beneath any other
        // children there.
        mapView = AppMapView(activity, mapOptions)
        binding.mapView.addView(
            mapView,
            0,
            ViewGroup.LayoutParams(-1, -1)
        )
        // The saved state bundle is passed through and may be null on a first start.
        mapView.onCreate(bundle)
        mapView.registerGlobalCallback(ActionDispatcher(this@OrderBinder, 4)::invoke)
    }
}
