/*
 * Gathers helpers for the app's screens. They place a phone call behind a permission request, turn
 * address entities into display strings, and pick payment labels and allowed payment codes from
 * settings. They also draw map marker bitmaps, either on a Canvas or by inflating, measuring and
 * rendering a layout, and load, reorient, scale and save images. Nearly all of the work sits in
 * the companion object, and formatAddress reaches the instance method buildAddressString through
 * the instance field. The payment and marker helpers read AppSettings and DeviceUtils at each
 * call, so their results follow whatever those hold at that moment.
 */
package app.util4

import app.coroutine.ExceptionHandlerElement

import app.maps.util.DeliverySpec
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import app.address2.AddressEntity
import app.address2.ItemType as AddressGroupItemType
import app.address2.PlaceTag
import app.base.BaseActivity
import app.base.BaseMvpActivity
import app.build.AppFlavor
import app.build.BuildVariantConfig
import colors.ColorResolver
import app.util.common.CommonUtils
import app.common2.DateFormats
import app.common2.AppFeature
import app.common2.FeatureGate
import app.common2.MessageResources
import app.coroutines.CoroutineLauncher
import coroutines.ExceptionHandlers as ExceptionHandlerKey
import app.di3.DeviceUtils
import app.driver.settings.RegistrationSuspendLambda
import app.maps.util.AppType
import app.maps.util.MapTypeResolver
import app.maps.util.PaymentType
import app.maps.util.VehicleType
import app.markers.CarMarkers
import app.media.CallLoggerHook
import app.order3.Order
import app.permissions.tasks.PermissionRequestTask
import app.settings.AppSettings
import app.startup.AndroidUtils as Dimensions
import app.utils.AppUtils
import dispatch.IoDispatcher
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.activity.updater.StoreAppUpdateActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import time.DateFormatter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.TimeZone
import kotlin.NoWhenBranchMatchedException

/**
 * Only callPhone and buildAddressString are instance methods; everything else lives in the
 * companion object and is called without an AppHelpers object.
 */
class AppHelpers {
    /**
     * For a BaseActivity or BaseMvpActivity nothing is dialled here: a PermissionRequestTask for
     * CALL_PHONE is launched on the activity's requester scope, and the phone goes to a
     * SessionCallbackMessenger created with 0 for BaseActivity and 1 for BaseMvpActivity. Any
     * other context opens the dialer directly.
     */
    fun callPhone(context: Context, phone: String?) {
        if (context is BaseActivity) {
            val callback = SessionCallbackMessenger(context, phone, 0)
            val permissions = arrayOf("android.permission.CALL_PHONE")
            val requester = context.permissionRequester
            CoroutineLauncher.launch(requester.scope, null, null,
                PermissionRequestTask(requester, permissions.copyOf(), callback, null, 2), 3)
            return
        }
        if (context is BaseMvpActivity) {
            val callback = SessionCallbackMessenger(context, phone, 1)
            val permissions = arrayOf("android.permission.CALL_PHONE")
            val requester = context.permissionRequester
            CoroutineLauncher.launch(requester.scope, null, null,
                PermissionRequestTask(requester, permissions.copyOf(), callback, null, 2), 3)
            return
        }
        // Reached only for plain contexts; a null or empty phone returns before logging, so no
        // dialer opens with a bare tel: URI.
        if (phone == null || phone.isEmpty()) {
            return
        }
        AppUtils.log("PhoneUtils", "call to $phone")
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and needs no permission;
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start
            // it.
            val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(dialIntent)
        } catch (anf: ActivityNotFoundException) {
            // When no installed app handles tel: URIs, the user sees an error message instead of
            // the app crashing.
            Toaster.showErrorDetails(context, MessageResources.activityNotFound)
        }
    }

    /**
     * Joins the non-empty parts with ", " in the order highway, house, entrance; for example
     * ("Main", "5", "") gives "Main, 5", and three empty parts give an empty string.
     */
    fun buildAddressString(highway: String, house: String, enter: String): String {
        var enterModified = enter
        if (enter.isNotEmpty()) {
            var breakOut = false
            // An entrance with any non-digit character, such as "2a", is kept exactly as typed.
            for (char in enter) {
                if (!char.isDigit()) {
                    breakOut = true
                    break
                }
            }
            // an entrance given only as digits gets the city's prefix
            if (!breakOut) {
                // A DRIVER_CITY value that does not parse as a number becomes -1 for the mask
                // lookup.
                val cityId = AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull() ?: -1
                val maskChar = InputUtils.getMaskChar(ru.seltetia.android.pult.application.PultApp.context, cityId)
                // The mask character, a space and the digits are combined by joinThree into the
                // new entrance text.
                enterModified = CommonUtils.joinThree(maskChar, " ", enterModified)
            }
        }
        // Example: ("Main", "", "4"), with the prefix already added to "4", joins to "Main" and
        // the prefixed entrance, skipping the empty house.
        return listOf(highway, house, enterModified).filterNot { it.isEmpty() }.joinToString(", ")
    }

    companion object {

        /**
         * formatAddress calls buildAddressString through this object.
         */
        val instance = AppHelpers()

        val shared = AppHelpers()

        /**
         * Prefers the entity's own title; without one it uses the localized coordinates string
         * from the app context, and when no context is set it uses a fixed literal.
         */
        fun getCoordinatesText(address: AddressEntity): String {
            val text = address.buildTitle(false)
            return text ?: ru.seltetia.android.pult.application.PultApp.context?.getString(R.string.str_coordinates_of_point)
                ?: "\u041a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442\u044b \u0442\u043e\u0447\u043a\u0438"
        }

        /**
         * Returns null for PlaceTag.TELL_TO_DRIVER. A POI-like entry with a name returns info for
         * coordinates, or the built highway/house/entrance string when it has a highway. Every
         * other case falls back to parent, then info, then null.
         */
        fun formatAddress(address: AddressEntity): String? {
            val details = address.details
            if (address.spec == PlaceTag.TELL_TO_DRIVER) {
                return null
            }
            val name = details.name
            val parent = details.parent
            val highway = details.highway
            val info = details.info
            if (name.isNotEmpty() && address.isPoiLike(false)) {
                when (address.itemType) {
                    // For coordinates the info text is returned even when it is empty, without
                    // trying parent.
                    AddressGroupItemType.COORDINATES -> return info
                    else -> {}
                }
                if (highway.isNotEmpty()) {
                    val house = details.house
                    val enter = details.enter
                    return instance.buildAddressString(highway, house, enter)
                }

            }
            // Example: an empty parent with info "X" gives "X"; when both are empty the result is
            // null, not an empty string.
            return if (parent.isNotEmpty()) parent else if (info.isNotEmpty()) info else null
        }

        @Suppress("ComplexMethod")
        fun ordinalSuffix(i: Int, lang_code: String): String {
            return when (lang_code.lowercase()) {
                "ca" -> StringBuilder().apply {
                    append(i)
                    // Only 1 to 4 get their own endings; every other value, including 0 and
                    // negatives, ends with è.
                    when (i) {
                        1 -> append("r")
                        2 -> append("n")
                        3 -> append("r")
                        4 -> append("t")
                        else -> append("è")
                    }
                }.toString()
                "en" -> StringBuilder().apply {
                    append(i)
                    when {
                        // The teens are checked before the last digit, so 11 gives 11th and 112
                        // gives 112th, while 21 gives 21st. A negative i keeps its sign under %,
                        // so -1 falls to th and gives -1th.
                        i % 100 in 11..13 -> append("th")
                        else -> {
                            when (i % 10) {
                                1 -> append("st")
                                2 -> append("nd")
                                3 -> append("rd")
                                else -> append("th")
                            }
                        }
                    }
                }.toString()
                "es" -> {
                    "${i}º"
                }
                "fr" -> {
                    StringBuilder().apply {
                        append(i)
                        // Only exactly 1 takes er; 21 gives 21e.
                        when (i) {
                            1 -> append("er")
                            else -> append("e")
                        }
                    }.toString()
                }
                "it" -> "${i}º"
                "ru" -> StringBuilder().apply {
                    append(i)
                    // 10 to 20 all take -ый before the last-digit rule; 12 gives 12-ый, 22 gives
                    // 22-ой and 23 gives 23-ий, and 112 is outside the range, so it gives 112-ой.
                    when (i) {
                        in 10..20 -> append("-ый")
                        else -> {
                            append("-")
                            when (i % 10) {
                                1 -> append("ый")
                                2 -> append("ой")
                                3 -> append("ий")
                                6, 7, 8 -> append("ой")
                                else -> append("ый")
                            }
                        }
                    }
                }.toString()
                "pt" -> "${i}º"
                "nl" -> "${i}e"
                "th" -> StringBuilder().apply {
                    // The marker comes before the number for every value except 3, which gets a
                    // suffix after it instead.
                    when (i) {
                        in 1..2 -> {
                            append("ที่")
                            append(i)
                        }
                        3 -> {
                            append(i)
                            append("ถ")
                        }
                        else -> {
                            append("วันที่")
                            append(i)
                        }
                    }
                }.toString()
                "ja" -> "${i}番"
                "zh" -> "第${i}"
                "ga" -> "${i}ú"
                else -> "$i."
            }
        }

        /**
         * Codes that enumFromCode does not recognize are labelled as PaymentType.UNKNOWN; the
         * singular form (isMultiple false) is always used.
         */
        fun getPaymentName(context: BalanceActivity, payment: Int): String {
            return context.getString(getPaymentStringRes(PaymentType.enumFromCode(payment) ?: PaymentType.UNKNOWN, false))
        }

        /**
         * The same lookup as getPaymentName, taking the payment-method screen as its context.
         */
        fun getPaymentNameFor(context: OrderPaymentMethodActivity, payment: Int): String {
            return context.getString(getPaymentStringRes(PaymentType.enumFromCode(payment) ?: PaymentType.UNKNOWN, false))
        }

        fun getPaymentLabel(context: BaseMvpActivity, payment: PaymentType): String {
            return context.getString(getPaymentStringRes(payment, false))
        }

        /**
         * Builds a zero-amount pattern with as many decimals as the currency's price precision:
         * precision 2 gives "0.00", and missing settings or currency count as precision 0, giving
         * "0".
         */
        fun formatBalance(withCurrency: Boolean): String {
            val precision = DeviceUtils.instance?.settingsOrDefault?.currency?.pricePrecision ?: 0
            val builder = StringBuilder()
            if (precision > 0) {
                builder.append("0." + "0".repeat(precision))
            } else
                builder.append("0")
            if(withCurrency) {
                // A non-breaking space keeps the currency icon on the same line as the amount;
                // with no icon the string ends in that space.
                builder.append("\u00a0").append(DeviceUtils.instance?.settingsOrDefault?.currency?.icon ?: "")
            }
            return builder.toString()
        }

        /**
         * Returns raw payment codes in a fixed order: 0 first, then 5, 11 and 12 as each is
         * allowed. Code 5 (CARD_IN_CAR) also needs the EDIT_PAYMENT_CARD_CASH feature to be
         * enabled.
         */
        fun getPaymentTypes(): ArrayList<Int> {
            val list: ArrayList<Int> = arrayListOf()
            // Code 0 is added without asking isPaymentAvailable, so it stays in the list even when
            // settings block it.
            list.add(0)
            if (FeatureGate.isFeatureEnabled(AppFeature.EDIT_PAYMENT_CARD_CASH)) {
                if (isPaymentAvailable(PaymentType.CARD_IN_CAR))
                    list.add(5)
            }
            if (isPaymentAvailable(PaymentType.QR_CODE)) {
                list.add(11)
            }
            if (isPaymentAvailable(PaymentType.KASPI)) {
                list.add(12)
            }
            return list
        }

        /**
         * Starts from getPaymentTypes and appends 6 (ACCOUNT) or 1 (BUSINESS_CARD) when orderType
         * or tariff equals that same number and settings allow it. Example: with the feature off
         * and nothing blocked, orderType 6 and tariff 0 give [0, 11, 12, 6].
         */
        fun getPaymentTypesFor(orderType: Int, tariff: Int): ArrayList<Int> {
            val list: ArrayList<Int> = arrayListOf()
            val allowedTypes: ArrayList<Int> = getPaymentTypes()
            list.addAll(allowedTypes)
            if (orderType == 6 || tariff == 6) {
                if (isPaymentAvailable(PaymentType.ACCOUNT)) {
                    list.add(6)
                }
            }
            if (orderType == 1 || tariff == 1) {
                if (isPaymentAvailable(PaymentType.BUSINESS_CARD)) {
                    list.add(1)
                }
            }
            return list
        }

        @StringRes
        fun getPaymentStringRes(payment: PaymentType, isMultiple: Boolean): Int {
            // branches follow the server codes of PaymentType
            val result = when (payment.code) {
                0 -> 2131953060
                1 -> if (isMultiple) 2131953056 else 2131953055
                // Code 2 depends on the APP_TYPE setting: INSTANTPAY gets its own string, while
                // any other or unrecognized app type gets the same fallback as the else branch.
                2 -> if (MapTypeResolver.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")) == AppType.INSTANTPAY) 2131953053 else 2131953058
                // Codes 3 and 15 first check the vehicle type of the configured app type, and for
                // the listed truck types one string is used whatever the payment. Otherwise ZALOG
                // is labelled like CASH through one recursive call, which goes no deeper since
                // CASH is not ZALOG, and anything else gets the fallback.
                3, 15 -> {
                    if (arrayOf(
                            VehicleType.GRUZ,
                            VehicleType.TOW_TRUCK_GRUZ,
                            VehicleType.TOW_TRUCK_TAXI).contains(MapTypeResolver.findOrDefault(AppType.UNKNOWN, AppSettings.getString(
                        "APP_TYPE", "UNKNOWN"
                    )).vehicleType)
                    ) {
                        2131953061

                    } else if (payment == PaymentType.ZALOG) {
                        getPaymentStringRes(PaymentType.CASH, isMultiple)
                    } else {
                        2131953058
                    }
                }
                6 -> 2131953054
                12 -> 2131953059
                13 -> 2131953057
                else -> 2131953058
            }

            return result

        }

        /**
         * Draws white bold text centred on a circle filled with color. The square side is the
         * larger of 42dp and the text's measured width or height, so long text enlarges the circle
         * instead of spilling past it.
         */
        fun createCircleTextBitmap(color: Int, text: String): Bitmap {
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint.typeface = Typeface.DEFAULT_BOLD
            textPaint.textAlign = Paint.Align.CENTER
            // 22sp is converted with the system display metrics and truncated to whole pixels
            // before being used as the size.
            textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22.0f,
                Resources.getSystem().displayMetrics).toInt().toFloat()
            textPaint.color = Color.WHITE
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            val width = bounds.width()
            val height = bounds.height()
            val size = maxOf(Dimensions.dpToPx(42.0f), maxOf(height, width))
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val radius = size / 2.0f
            val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            circlePaint.color = color
            canvas.drawCircle(radius, radius, radius, circlePaint)
            // x is the circle centre because textAlign is CENTER; the baseline sits half the text
            // height below the centre. Example: size 126 and text height 30 give radius 63 and
            // baseline 78, so the glyphs straddle the middle.
            canvas.drawText(text, radius, height / 2 + radius, textPaint)
            return bitmap
        }

        /**
         * Inflates the hot-order marker layout, fills in the time and the driver-characteristics
         * row, then measures, lays out and draws the view into a bitmap of its natural size.
         * Measuring must come first: an unmeasured view has zero size, and Bitmap.createBitmap
         * rejects zero dimensions.
         */
        fun createOrderBitmap(context: Context, order: Order): Bitmap {
            val orderView = inflateMarkerView(context, IntBooleanCommand.HOT_ORDERS)
            orderView?.findViewById<FontableTextView>(R.id.tv_time)?.let { item ->
                val text = if (order.hasFlag()) {
                    context.getString(R.string.str_actual)
                } else {
                    DateFormatter.formatCalendar(DateFormats.getTimeFormat(),
                        order.date, DeviceUtils.instance?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault())
                }
                item.text = text
            }
            val layoutDriverCharacteristics =
                orderView?.findViewById<View>(R.id.layout_driver_characteristics)

            // Only a multiplier above 1.0 and a positive free distance count; 1.0 or 0 is treated
            // as absent.
            val multiplier = if (order.multiplier > 1.0) order.multiplier else null

            val distFree = if (order.freeDistance > 0) order.freeDistance else null

            val baggage = order.luggage

            // The row shows when any of the three applies. Example: luggage 0 and multiplier 1.5
            // show the row with the luggage views hidden and the free-distance icon visible.
            if (baggage > 0 || multiplier != null || distFree != null) {
                layoutDriverCharacteristics?.visibility = View.VISIBLE

                val imageViewBaggageOfMarker =
                    orderView?.findViewById<View>(R.id.image_view_baggage)
                val imageViewDistFreeOfMarker =
                    orderView?.findViewById<View>(R.id.imageViewDistFree)
                val txtViewBaggageOfMarker =
                    orderView?.findViewById<FontableTextView>(R.id.txt_baggage_marker)

                if (baggage > 0) {
                    imageViewBaggageOfMarker?.visibility = View.VISIBLE
                    txtViewBaggageOfMarker?.visibility = View.VISIBLE
                    // The luggage count is turned into the marker text by a DownloadRequest built
                    // with isEnabled switched off.
                    txtViewBaggageOfMarker?.text = DownloadRequest(baggage).apply { isEnabled = false }.build()
                } else {
                    imageViewBaggageOfMarker?.visibility = View.GONE
                    txtViewBaggageOfMarker?.visibility = View.GONE
                }

                // A single icon stands for either the multiplier or the free distance; neither
                // number is written into the view.
                imageViewDistFreeOfMarker?.visibility =
                    if (multiplier != null || distFree != null) View.VISIBLE else View.GONE

            }  else {
                layoutDriverCharacteristics?.visibility = View.GONE
            }

            val view = orderView!!
            // UNSPECIFIED specs let the view take the natural size of its content, with no parent
            // to constrain it.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            return Bitmap.createBitmap(view.measuredWidth, view.measuredHeight,
                Bitmap.Config.ARGB_8888).also { bitmap ->
                val canvas = Canvas(bitmap)
                view.draw(canvas)
            }
        }

        /**
         * Renders an address pin for the left or right layout and returns it with its anchor as
         * fractions of the bitmap size, taken from pixel offsets in integer resources. Any MainTab
         * other than LEFT uses the right-hand layout.
         */
        fun createAddressMarker(context: Context, addressPrefix: String, addressNumber: Int, type: MainTab): Pair<Bitmap, Pair<Float, Float>> {
            val orderView = inflateMarkerView(context, if (type == MainTab.LEFT) {
                IntBooleanCommand.ADDRESS_MARKER_LEFT
            } else {
                IntBooleanCommand.ADDRESS_MARKER_RIGHT
            })
            orderView?.findViewById<FontableTextView>(R.id.txt_address)?.let {
                it.text = addressPrefix
            }
            orderView?.findViewById<FontableTextView>(R.id.txt_address_number)?.let {
                // The number is shown as the mask character that InputUtils picks for
                // addressNumber, not as the digits themselves.
                it.text = InputUtils.getMaskChar(context, addressNumber).toString()
            }

            val view = orderView!!
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888).also { bitmap ->
                val canvas = Canvas(bitmap)
                view.draw(canvas)
            }

            var anchorHeight = view.measuredHeight
            var anchorWidth = view.measuredWidth
            if (anchorHeight <= 0 || anchorWidth <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                anchorHeight = view.measuredHeight
                anchorWidth = view.measuredWidth
            }

            // anchor_u is a pixel offset divided by the width to get a fraction; for example, 20
            // on a 100px-wide view gives 0.2. The left layout mirrors it, giving 0.8.
            var anchorU = context.resources.getInteger(R.integer.anchor_u).toFloat() / anchorWidth.toFloat()
            if (type == MainTab.LEFT) {
                anchorU = 1 - anchorU
            }
            // anchor_v is divided the same way by the height and is never mirrored.
            val anchorV = context.resources.getInteger(R.integer.anchor_v).toFloat() / anchorHeight.toFloat()
            return Pair(bitmap, Pair(anchorU, anchorV))
        }

        /**
         * The mask character for autoType becomes the title, with no subtitle and no extra step
         * between the two.
         */
        fun createCarMarker(context: Context, autoType: Int, scale: Float): Bitmap {
            return createMarkerBitmap(context, autoType, InputUtils.getMaskChar(context, autoType).toString(), "", scale)
        }

        /**
         * The AUTOFLOT and UL_BIRZHA flavors always use the placeholder bitmap. Other flavors load
         * a marker by the saved DRIVER_AUTO_TYPE (-1 when unset) and DRIVER_CITY (0 when it does
         * not parse).
         */
        fun getDriverMarker(context: Context, scale: Float): Bitmap {
            val markerBitmap: Bitmap
            when (BuildVariantConfig.variant) {
                AppFlavor.AUTOFLOT -> {
                    markerBitmap = CarMarkers.getPlaceholderBitmap(context)
                }
                AppFlavor.UL_BIRZHA -> {
                    markerBitmap = CarMarkers.getPlaceholderBitmap(context)
                }
                else -> {
                    val autoType = AppSettings.getInt("DRIVER_AUTO_TYPE", -1)
                    val cityId = AppSettings.getString("DRIVER_CITY", "0")!!.toIntOrNull() ?: 0
                    markerBitmap = CarMarkers.loadMarker(context, autoType, cityId, false)
                }
            }
            // Only a scale strictly between 0 and 1 shrinks the bitmap, so 0.5 on 80x100 gives
            // 40x50; 0, negatives and 1 or more return it unchanged.
            return if (scale > 0.0f && scale < 1.0f) {
                Bitmap.createScaledBitmap(markerBitmap, (markerBitmap.width * scale).toInt(),
                    (markerBitmap.height * scale).toInt(), false)
            } else {
                markerBitmap
            }
        }

        /**
         * Writes a title, and an optional smaller subtitle, horizontally centred on a copy of the
         * marker drawable. autoType 0 selects ic_marker_normal and any other value ic_marker_gruz.
         * The text is centred within the height above the bottom offset dimension.
         */
        fun createMarkerBitmap(context: Context, autoType: Int, title: String,
                               subtitle: String, scale: Float): Bitmap {
            val markerRes = if (autoType == 0) R.drawable.ic_marker_normal else R.drawable.ic_marker_gruz
            val markerBmp =
                BitmapFactory.decodeResource(context.resources, markerRes).copy(Bitmap.Config.ARGB_8888, true)
            val bottomOffset = context.resources.getDimension(2131166442)
            val density = context.resources.displayMetrics.density
            val canvas = Canvas(markerBmp)
            val paintText = Paint(Paint.ANTI_ALIAS_FLAG)
            val paintSubtitle = Paint(Paint.ANTI_ALIAS_FLAG)
            val titleBounds = Rect()
            val subtitleBounds = Rect()
            val textColor = ColorResolver.getColor(context, R.color.white)
            paintText.color = textColor
            paintText.textSize = context.resources.getDimension(2131166466)
            paintText.typeface = FontLoader.getTypeface(context, FontType.ROBOTO_MEDIUM)
            paintText.getTextBounds(title, 0, title.length, titleBounds)
            if (subtitle.isNotEmpty()) {
                paintSubtitle.color = textColor
                // The subtitle is drawn at 60% of the title's text size.
                paintSubtitle.textSize = paintText.textSize * 0.6f
                paintSubtitle.typeface = FontLoader.getTypeface(context, FontType.ROBOTO_REGULAR)
                paintSubtitle.getTextBounds(subtitle, 0, subtitle.length, subtitleBounds)
            }
            val titleX = markerBmp.width / 2 - titleBounds.width() / 2
            // With no subtitle, subtitleBounds stays an empty Rect, so its width and height count
            // as 0 in these sums.
            val subtitleX = markerBmp.width / 2 - subtitleBounds.width() / 2
            val centerY = (markerBmp.height - bottomOffset) / 2.0f
            // Centres the combined title and subtitle block on centerY, then lifts the title
            // baseline by 2dp. Example: centerY 50, title height 20, no subtitle and density 2
            // give 50 - 10 + 20 - 4 = 56.
            val titleY = centerY - (subtitleBounds.height() + titleBounds.height()) / 2.0f +
                    titleBounds.height() - 2 * density
            // The subtitle baseline sits its own height plus 3dp below the title baseline.
            val subtitleY = 3 * density + (subtitleBounds.height() + titleY)
            canvas.drawText(title, titleX.toFloat(), titleY, paintText)
            if (subtitle.isNotEmpty()) {
                canvas.drawText(subtitle, subtitleX.toFloat(), subtitleY, paintSubtitle)
            }

            return if (scale > 0.0f && scale < 1.0f) {
                Bitmap.createScaledBitmap(markerBmp, (markerBmp.width * scale).toInt(),
                    (markerBmp.height * scale).toInt(), false)
            } else {
                markerBmp
            }
        }

        /**
         * Cluster marker: a circle filled with [color], white-framed, with [text] (the item count)
         * centred in white. 32dp across for up to two characters, wider for longer text.
         */
        fun createMarkerBitmap(color: Int, text: String): Bitmap {
            val density = Resources.getSystem().displayMetrics.density
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint.color = Color.WHITE
            textPaint.textSize = 13 * density
            textPaint.typeface = Typeface.DEFAULT_BOLD
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            val height = (32 * density).toInt()
            // Example at density 2: the height is 64px, and text 50px wide needs 50 + 32 = 82px,
            // so the bitmap is 82x64 and the shape becomes a pill.
            val width = maxOf(height, bounds.width() + (16 * density).toInt())
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val stroke = 2 * density
            // Insetting by half the stroke keeps the white border, which is drawn centred on the
            // rect's edge, inside the bitmap.
            val rect = android.graphics.RectF(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
            paint.style = Paint.Style.FILL
            paint.color = color
            // A corner radius of half the height makes the short ends fully round.
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = stroke
            paint.color = Color.WHITE
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
            // Subtracting the bounds' exact centre places the text's visual centre, rather than
            // its baseline, at the bitmap centre.
            canvas.drawText(text, width / 2f - bounds.exactCenterX(), height / 2f - bounds.exactCenterY(), textPaint)
            return bitmap
        }

        /**
         * Inflates with no parent, so the root's layout_ attributes are not applied, and callers
         * measure the view themselves. An ordinal above 3 throws NoWhenBranchMatchedException.
         */
        fun inflateMarkerView(context: Context, type: IntBooleanCommand): View? {
            // layouts follow the declaration order of IntBooleanCommand
            return when (type.ordinal) {
                0 -> LayoutInflater.from(context).inflate(2131558783, null, false)
                1 -> LayoutInflater.from(context).inflate(2131558784, null, false)
                2 -> LayoutInflater.from(context).inflate(2131558787, null, false)
                3 -> LayoutInflater.from(context).inflate(2131558786, null, false)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Returns a new bitmap sized to the rotated bounds, so width and height swap for 90 and
         * 270; filtering smooths the resampled pixels.
         */
        fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
            val matrix = android.graphics.Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /**
         * A scale of -1 mirrors along that axis; createBitmap moves the result back into positive
         * coordinates, so the size is unchanged.
         */
        fun flipBitmap(bitmap: Bitmap, flipHorizontal: Boolean, flipVertical: Boolean): Bitmap {
            val matrix = android.graphics.Matrix()
            matrix.preScale(if (flipHorizontal) -1f else 1f, if (flipVertical) -1f else 1f)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /**
         * Fits the longer side to maxSize while keeping the aspect ratio; 2000x1000 with maxSize
         * 1000 gives scale 2 and 1000x500. Without forceScale, a bitmap already within maxSize is
         * returned as is, and with it a smaller one is enlarged.
         */
        fun scaleBitmap(bmp: Bitmap, maxSize: Int, forceScale: Boolean): Bitmap {
            val height = bmp.height.toFloat()
            val width = bmp.width.toFloat()
            val currentSize = maxOf(height, width)
            var scale: Float
            var bmp1 = bmp
            if (forceScale || currentSize > maxSize) {
                scale = currentSize / maxSize
                // A zero-size bitmap gives scale 0 and is returned unchanged.
                if (scale > 0) {
                    val newWidth = (width / scale).toInt()
                    val newHeight = (height / scale).toInt()
                    bmp1 = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true)
                }
            }
            return bmp1
        }

        /**
         * A payment counts as available unless its code is in the settings' notAvailablePayments;
         * with no settings or no list, every payment is available.
         */
        fun isPaymentAvailable(payment: PaymentType): Boolean {
            val notAvailablePayments = DeviceUtils.instance?.settingsOrDefault?.notAvailablePayments
            return !(notAvailablePayments != null && payment.code in notAvailablePayments)
        }

        /**
         * Runs loadBitmap, with value as the URL, on the IO dispatcher, with the shared exception
         * handler added to the context, and suspends until it returns.
         */
        suspend fun runInBackground(context: Context, value: String?): Any? {
            return CoroutineLauncher.withDispatcher(
                CommonUtils.toCoroutineContext(IoDispatcher.instance)
                    .plus(ExceptionHandlerElement(ExceptionHandlerKey.instance)),
                { loadBitmap(context, value) })
        }

        /** The display name of [payment], from its string resource in the app context. */
        fun paymentTitle(payment: PaymentType, isMultiple: Boolean): String {
            // The enum constant's name is used when the app context is not set.
            val resId = getPaymentStringRes(payment, isMultiple)
            return ru.seltetia.android.pult.application.PultApp.context?.getString(resId) ?: payment.name
        }

        /**
         * Downloads and decodes the image at [url]. Returns null for an empty url or when the
         * download or decoding fails. Blocks, so callers run it off the main thread.
         */
        fun loadBitmap(context: Context, url: String?): Bitmap? {
            if (url.isNullOrEmpty()) return null
            return try {
                // use closes the stream even if decoding throws; decodeStream itself returns null
                // for data it cannot decode.
                java.net.URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Decodes the image behind the intent's data URI through the content resolver. A missing
         * URI, a provider that returns no stream, undecodable data or any exception all give null.
         */
        fun loadBitmapFromIntent(context: Context, intent: Intent) : Bitmap? {
            intent.data?.let { uri ->
                return try {
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        BitmapFactory.decodeStream(inputStream)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return null
                }
            }
            return null
        }

        /**
         * Encodes the bitmap as JPEG at quality 50. Unless the 0x10 bit of options is set, an
         * encoding above 130 KB is redone from a copy scaled by 130 divided by the size. Only the
         * final bytes reach the file, and the result is false if any step throws.
         */
        fun saveBitmapToFile(file: File, bitmap: Bitmap, options: Int): Boolean {
            // target size in kb, 0 disables downscaling
            val compressToSize = if ((options and 0x10) != 0) 0 else 130
            try {
                val bitmapStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bitmapStream)
                if (compressToSize > 0) {
                    // Integer division rounds down, so 130.9 KB counts as 130 and is kept without
                    // scaling.
                    val kb = bitmapStream.size()/1024
                    AppUtils.log("DASDASD654", "in=$kb")
                    if (kb > compressToSize) {
                        val height = bitmap.height
                        val width = bitmap.width
                        // Example: a first pass of 260 KB gives a factor of 0.5, so a 2000x1000
                        // bitmap is encoded again at 1000x500; the second size is logged but not
                        // checked again.
                        val factor = compressToSize.toFloat() / kb
                        val bitmap1 = Bitmap.createScaledBitmap(bitmap, (width * factor).toInt(), (height * factor).toInt(), true)
                        // reset discards the first encoding, so only the scaled one is written.
                        bitmapStream.reset()
                        bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, bitmapStream)
                        AppUtils.log("DASDASD654", "new_sz=${bitmapStream.size()/1024}")
                    }
                }
                // use closes the file stream whether or not the write throws.
                FileOutputStream(file).use { fos ->
                    fos.write(bitmapStream.toByteArray())
                }
            } catch (ex: Exception) {
                System.currentTimeMillis()
                return false
            }

            return true
        }

        /**
         * Starts the update screen in a new task so that any context can launch it.
         * EXTRA_MANUALLY_CHECK is true when the 8 bit of options is clear: options 0 gives true
         * and options 8 gives false.
         */
        fun openUpdateScreen(context: Context, action: DeliverySpec, options: Int){
            val intent = Intent(context, StoreAppUpdateActivity::class.java)
                .putExtra("EXTRA_MANUALLY_CHECK", (options and 8) == 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Rotates or mirrors the bitmap to match the EXIF orientation of the image at uri. On
         * Android N and later the tag is read from a content stream through
         * CallLoggerHook.readExif, and earlier versions need a file path from
         * CountViewHolder.getPath. A missing stream, an empty path or any throwable returns the
         * bitmap unchanged.
         */
        fun fixImageOrientation(context: ChatActivity, bitmap: Bitmap, uri: Uri): Bitmap {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return try {
                    context.contentResolver.openInputStream(uri)?.use { inputStream ->
                        applyExifOrientation(bitmap, CallLoggerHook.readExif(inputStream).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED))
                    } ?: bitmap
                } catch (e: Throwable) {
                    bitmap
                }
            }
            return try {
                val path = CountViewHolder.getPath(context, uri)
                if (path != null && path.isNotEmpty()) {
                    applyExifOrientation(bitmap, ExifInterface(path).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED))
                } else {
                    bitmap
                }
            } catch (e: Throwable) {
                bitmap
            }
        }

        /**
         * Handles the three rotations and the two single-axis flips; any other value, such as
         * normal, undefined, transpose or transverse, returns the same bitmap.
         */
        fun applyExifOrientation(bitmap: Bitmap, orientation: Int): Bitmap {
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipBitmap(bitmap, true, false)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipBitmap(bitmap, false, true)
                else -> bitmap
            }
        }
    }
}
