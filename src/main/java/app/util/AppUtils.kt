/*
 * Gathers app-wide helpers that share one lazily created FirebaseAnalytics instance:
 * logScreen(Context?) creates it, and the event-logging helpers read it and skip Firebase
 * Analytics while it is still null. hasPendingKeyEvent and dispatchKeyEventCompat rebuild
 * key-event dispatch for devices below API 28, and keep reflected members in this object's fields
 * after the first lookup. toByteArray walks a Data map through writeValue, and readValue turns one
 * type code back into a value using the same codes. The temporary-value helpers keep
 * category/key/value rows in table_temporary through DatabaseHolder and return quietly when no
 * database is open. The remaining helpers parse server lists, easing strings and theme attributes.
 */
package app.util

import app.geo2.LatLngPoint
import android.location.Location
import android.animation.TimeInterpolator
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.SparseArray
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.core.R
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvent
import app.callbacks.GasStationsFragment
import app.callbacks.OrderListFragment
import app.camera.OrdersTagCommand
import app.camera.ServiceClient
import app.compat.ParcelableCompat
import app.crypto.CryptoUtils
import androidx.work.Logger
import app.data.DataConstants
import app.events.EventDispatcher
import androidx.core.graphics.PathParser
import app.logging.Logger2 as LogHelper
import app.maps.util.AppType
import app.settings.AppSettings
import app.settings.DatabaseHolder
import app.settings.PendingKey
import app.settings3.FileGroupConfig
import app.storage2.EncodedRecord
import themes.AppUpdateManagerHolder
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import androidx.core.view.ViewCompat
import androidx.work.Data
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsActivity
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import androidx.core.view.KeyEventDispatcher
import view.hierarchy.KeyTag

object AppUtils {

    @Volatile
    var sharedInstance: EventDispatcher? = null
    /**
     * Set after the first reflective lookup of the action bar's onMenuKeyEvent, whether or not it
     * was found, so getMethod runs once per process. menuKeyEventMethod stays null when the lookup
     * failed.
     */
    var menuKeyLookedUp: Boolean = false
    var menuKeyEventMethod: Method? = null
    /**
     * Same one-time lookup flag for the Dialog field mOnKeyListener. onKeyListenerField stays null
     * when the field does not exist.
     */
    var onKeyListenerLookedUp: Boolean = false
    var onKeyListenerField: Field? = null
    /**
     * Created by logScreen(Context?) on its first call with a non-null context. Until then
     * logAnalyticsEvent, logLayerShown and logScreenOpen send nothing to Firebase Analytics.
     */
    var analytics: FirebaseAnalytics? = null

    /**
     * Offers a key event to the view that registered for its key code, using state kept in a tag
     * on the given view. It returns true whenever a registration exists, whether or not a listener
     * consumed the event, and false otherwise.
     */
    fun hasPendingKeyEvent(view: View, keyEvent: KeyEvent): Boolean {
        // API 28 added platform support for unhandled key event listeners, so this path only
        // serves older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false
        }
        // The state lives in a view tag and is created empty on first use, so it persists across
        // calls for the same view.
        var keyTag = view.getTag(R.id.tag_unhandled_key_event_manager) as KeyTag?
        if (keyTag == null) {
            keyTag = KeyTag()
            keyTag.primary = null
            keyTag.keyReferences = null
            keyTag.lastEventRef = null

            view.setTag(R.id.tag_unhandled_key_event_manager, keyTag)
        }

        val prevEvent = keyTag.lastEventRef?.get()
        // The same KeyEvent object passed twice in a row is handled only once, and the repeat
        // returns false. Only a weak reference is kept, so an event that has been collected never
        // matches.
        if (prevEvent == keyEvent) {
            return false
        }

        keyTag.lastEventRef = WeakReference(keyEvent)

        if (keyTag.keyReferences == null) {
            keyTag.keyReferences = SparseArray()
        }

        val keyReferences = keyTag.keyReferences!!
        var ref: WeakReference<View>? = null
        // A key-up consumes its registration, and the entry is removed so a later up for the same
        // code finds nothing. Other actions only read the entry. Example: an up for code 66 with a
        // stored view removes the entry and still delivers the event to that view.
        if (keyEvent.action == KeyEvent.ACTION_UP) {
            val index = keyReferences.indexOfKey(keyEvent.keyCode)
            if (index >= 0) {
                ref = keyReferences.valueAt(index)
                keyReferences.removeAt(index)
            }
        }

        if (ref == null) {
            // Reached for non-up actions, or for an up with no entry; in that second case get also
            // returns null and the method returns false.
            ref = keyReferences.get(keyEvent.keyCode)
        }

        if (ref != null) {
            val targetView = ref.get()
            // A view that has been collected or detached from its window gets no listener calls,
            // but the method still returns true below.
            if (targetView != null && targetView.isAttachedToWindow) {
                // Listeners come from another tag on the target view. Elements that are not
                // OnUnhandledKeyEventListenerCompat are skipped by the safe cast.
                val tag = targetView.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                if (tag != null) {
                    for (i in tag.size - 1 downTo 0) {
                        // Listeners are offered the event newest first until one handles it
                        val listener = tag[i] as? ViewCompat.OnUnhandledKeyEventListenerCompat ?: continue
                        if (listener.onUnhandledKeyEvent(targetView, keyEvent)) {
                            break
                        }
                    }
                }
            }

            return true
        }

        return false
    }

    /**
     * Re-creates the platform's own key dispatch order for an Activity, a Dialog or any other
     * component below API 28. From API 28 on, the work is left to the component itself. A null
     * component handles nothing.
     */
    fun dispatchKeyEventCompat(
        has: KeyEventDispatcher.Component?,
        view: View?,
        callback: Window.Callback?,
        keyEvent: KeyEvent
    ): Boolean {
        if (has == null) {
            return false
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return has.superDispatchKeyEvent(keyEvent)
        } else {
            // onUserInteraction runs first, as it does in the platform's Activity key dispatch,
            // even if the event is later consumed.
            if (callback is Activity) {
                val activity = callback as Activity
                activity.onUserInteraction()
                val window = activity.window
                if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                    val actionBar = activity.actionBar
                    // Only the menu key on a window with an action bar is offered to the action
                    // bar's onMenuKeyEvent, found by reflection.
                    if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU && actionBar != null) {
                        var handled: Boolean
                        if (!menuKeyLookedUp) {
                            try {
                                menuKeyEventMethod = actionBar.javaClass.getMethod(
                                    "onMenuKeyEvent",
                                    KeyEvent::class.java
                                )
                            } catch (e: NoSuchMethodException) {
                                // unused
                            }

                            // handled is true on both paths. It is returned only when the
                            // reflected call reports true; otherwise dispatch continues to the
                            // window.
                            handled = true
                            menuKeyLookedUp = handled
                        } else {
                            handled = true
                        }

                        val method = menuKeyEventMethod
                        val menuHandled: Boolean = if (method != null) {
                            try {
                                // A null result counts as not handled. Access failures and
                                // exceptions thrown inside the method are caught and also count as
                                // false.
                                val result = method.invoke(actionBar, keyEvent)
                                if (result == null) false else result as Boolean
                            } catch (e: IllegalAccessException) {
                                false
                            } catch (e: InvocationTargetException) {
                                false
                            }
                        } else {
                            false
                        }

                        if (menuHandled) {
                            return handled
                        }
                    }
                }

                // Order: the window's view hierarchy first, then the unhandled-key listeners, then
                // the activity's own onKeyDown/onKeyUp. Each step runs only if the one before
                // returned false.
                return if (window.superDispatchKeyEvent(keyEvent)) {
                    true
                } else {
                    val decorView = window.decorView
                    if (dispatchUnhandledBeforeCallback(decorView, keyEvent)) {
                        true
                    } else {
                        // KeyEvent.dispatch calls the receiver's key callbacks. The decor view's
                        // dispatcher state lets it track long presses; when that state is null, no
                        // tracking is done.
                        keyEvent.dispatch(
                            activity,
                            decorView?.keyDispatcherState,
                            activity
                        )
                    }
                }
            } else if (callback is Dialog) {
                val dialog = callback as Dialog
                // The private field is looked up and made accessible once, then reused for every
                // dialog.
                if (!onKeyListenerLookedUp) {
                    try {
                        onKeyListenerField =
                            Dialog::class.java.getDeclaredField("mOnKeyListener")
                        onKeyListenerField!!.isAccessible = true

                    } catch (e: NoSuchFieldException) {
                        // unused
                    }

                    onKeyListenerLookedUp = true
                }

                // Null when the field was not found, the dialog has no listener, or the read
                // failed; in each case the listener step is skipped.
                var key: DialogInterface.OnKeyListener? = null
                try {
                    if (onKeyListenerField != null) {
                        key =
                            onKeyListenerField!!.get(dialog) as DialogInterface.OnKeyListener?
                    }
                } catch (e: IllegalAccessException) {
                    // unused
                }

                // The dialog's own OnKeyListener sees the event before the window, as in platform
                // Dialog dispatch.
                return if (key?.onKey(dialog, keyEvent.keyCode, keyEvent) == true) {
                    true
                } else {
                    // The !! throws NullPointerException if the dialog has no window.
                    val window = dialog.window!!
                    return if (window.superDispatchKeyEvent(keyEvent)) {
                        true
                    } else {
                        val decorView = window.decorView
                        if (dispatchUnhandledBeforeCallback(decorView, keyEvent)) {
                            true
                        } else {
                            keyEvent.dispatch(
                                dialog,
                                decorView?.keyDispatcherState,
                                dialog
                            )
                        }
                    }
                }
            } else {
                // Other component types get only the view's pre-hierarchy dispatch, and then the
                // component's superDispatchKeyEvent when that returns false.
                return if (view != null && androidx.core.view.KeyEventDispatcher.dispatchBeforeHierarchy(view, keyEvent)) {
                    true
                } else has.superDispatchKeyEvent(keyEvent)
            }
        }
    }

    /**
     * ViewCompat keeps this step package-private: below API 28 it offers the event to the views'
     * unhandled-key listeners before the window callback. A failed lookup counts as not handled.
     */
    private fun dispatchUnhandledBeforeCallback(root: View, keyEvent: KeyEvent): Boolean =
        try {
            // The method is looked up again on every call. InvocationTargetException is a
            // ReflectiveOperationException, so an exception thrown inside the method also gives
            // false.
            val method = ViewCompat::class.java.getDeclaredMethod(
                "dispatchUnhandledKeyEventBeforeCallback",
                View::class.java,
                KeyEvent::class.java
            )
            method.isAccessible = true
            method.invoke(null, root, keyEvent) as Boolean
        } catch (e: ReflectiveOperationException) {
            false
        }

    /**
     * Sends an analytics event with each pair stored as a string extra; a null value is stored as
     * null. Nothing is sent while analytics is null, and any exception is swallowed.
     */
    fun logAnalyticsEvent(event: AnalyticsEvent, vararg params: Pair<String, String?>) {
        try {
            val analyticsBundle = Bundle()
            if (params.isNotEmpty()) {
                params.forEach {
                    analyticsBundle.putString(it.first, it.second)
                }
            }
            analytics?.logEvent(event.name, analyticsBundle)
        } catch (_: Exception) {
        }
    }

    /**
     * Serializes a Data map: a two-short header, the entry count, then each entry as written by
     * writeValue. An IOException is logged and gives an empty array, and so does a string too long
     * for writeUTF. The size check throws IllegalStateException, which the IOException catch does
     * not stop.
     */
    fun toByteArray(data: Data): ByteArray {
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            DataOutputStream(byteArrayOutputStream).use { dataOutputStream ->
                dataOutputStream.writeShort(-21521)
                dataOutputStream.writeShort(1)
                // The count comes before the entries so a reader knows how many entries to read.
                dataOutputStream.writeInt(data.keyValueMap.size)
                for ((key, value) in data.keyValueMap.entries) {
                    writeValue(dataOutputStream, key, value)
                }
                dataOutputStream.flush()
                // The limit applies to the whole output, header included. Example: one Int under
                // key "a" takes 8 header bytes, 1 type byte, 4 value bytes and 3 bytes for the UTF
                // key, 16 in all.
                if (dataOutputStream.size() <= 10240) {
                    return byteArrayOutputStream.toByteArray()
                }
                throw IllegalStateException("Data cannot occupy more than 10240 bytes when serialized")
            }
        } catch (e: IOException) {
            val TAG = DataConstants.TAG
            Logger.get().debug(TAG, "Error in Data#toByteArray: ", e)
            return ByteArray(0)
        }
    }

    @Throws(IOException::class)
    fun writeValue(outputStream: DataOutputStream, key: String, value: Any?) {
        if (value == null) {
            outputStream.writeByte(0)
        } else if (value is Boolean) {
            outputStream.writeByte(1)
            outputStream.writeBoolean(value)
        } else if (value is Byte) {
            outputStream.writeByte(2)
            outputStream.writeByte(value.toInt())
        } else if (value is Int) {
            outputStream.writeByte(3)
            outputStream.writeInt(value)
        } else if (value is Long) {
            outputStream.writeByte(4)
            outputStream.writeLong(value)
        } else if (value is Float) {
            outputStream.writeByte(5)
            outputStream.writeFloat(value)
        } else if (value is Double) {
            outputStream.writeByte(6)
            outputStream.writeDouble(value)
        } else if (value is String) {
            outputStream.writeByte(7)
            outputStream.writeUTF(value as String?)
        } else {
            // Only boxed Kotlin arrays qualify. Primitive arrays such as IntArray are not Array<*>
            // and throw here.
            if (value !is Array<*>) {
                throw IllegalArgumentException("Unsupported value type ${value.javaClass.kotlin.simpleName}")
            }
            // The array's runtime class decides the code. An Array<Any> holding only Ints has
            // class Object[] and throws, even though every element is an Int.
            val valueType = when (value.javaClass.kotlin) {
                Array<Boolean>::class -> 8
                Array<Byte>::class -> 9
                Array<Int>::class -> 10
                Array<Long>::class -> 11
                Array<Float>::class -> 12
                Array<Double>::class -> 13
                Array<String>::class -> 14
                else -> throw IllegalArgumentException("Unsupported value type ${value.javaClass.kotlin.qualifiedName}")
            }
            outputStream.writeByte(valueType)
            outputStream.writeInt(value.size)
            // Null elements in non-string arrays are written as false, 0 or 0.0. A round trip
            // through readValue gives those defaults, not null.
            for (innerValue in value) {
                when (valueType) {
                    8 -> {
                        outputStream.writeBoolean(innerValue as? Boolean ?: false)
                    }

                    9 -> {
                        outputStream.writeByte((innerValue as? Byte)?.toInt() ?: 0)
                    }

                    10 -> {
                        outputStream.writeInt(innerValue as? Int ?: 0)
                    }

                    11 -> {
                        outputStream.writeLong(innerValue as? Long ?: 0L)
                    }

                    12 -> {
                        outputStream.writeFloat(innerValue as? Float ?: 0F)
                    }

                    13 -> {
                        outputStream.writeDouble(innerValue as? Double ?: 0.0)
                    }

                    14 -> {
                        // Null strings are written as a marker value
                        outputStream.writeUTF(innerValue as? String ?: "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")
                    }
                }
            }
        }

        outputStream.writeUTF(key)
    }

    @Throws(IOException::class)
    fun readValue(inputStream: DataInputStream, type: Byte): Serializable? {
        return when (type.toInt()) {
            0 -> null
            1 -> inputStream.readBoolean()
            2 -> inputStream.readByte()
            3 -> inputStream.readInt()
            4 -> inputStream.readLong()
            5 -> inputStream.readFloat()
            6 -> inputStream.readDouble()
            7 -> inputStream.readUTF()
            8 -> Array(inputStream.readInt()) { inputStream.readBoolean() }
            9 -> Array(inputStream.readInt()) { inputStream.readByte() }
            10 -> Array(inputStream.readInt()) { inputStream.readInt() }
            11 -> Array(inputStream.readInt()) { inputStream.readLong() }
            12 -> Array(inputStream.readInt()) { inputStream.readFloat() }
            13 -> Array(inputStream.readInt()) { inputStream.readDouble() }
            14 -> Array(inputStream.readInt()) {
                val item = inputStream.readUTF()
                // The marker value stands for a null string
                if (item == "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d") null else item
            }

            else -> throw IllegalStateException("Unsupported type $type")
        }
    }

    /**
     * Fires a Firebase In-App Messaging trigger by reflection, so the call does nothing when that
     * library is not on the classpath. Every failure, including a missing class or method, is
     * swallowed.
     */
    fun triggerAnalyticsEvent(eventName: String?) {
        try {
            val inAppMessaging = Class.forName("com.google.firebase.inappmessaging.FirebaseInAppMessaging")
            val method = inAppMessaging.getMethod("getInstance")
            val invoked = method.invoke(null)
            inAppMessaging.getMethod(
                "triggerEvent",
                *arrayOf<Class<*>>(String::class.java)
            ).invoke(invoked, eventName)
        } catch (e: Exception) {

        }
    }

    /**
     * Writes a presence flag (1 or 0) and then, only when present, the object's contents with
     * flags 0. A reader must read the int first and read the contents only when it is 1.
     */
    fun writeNullableParcelable(parcel: Parcel, parcelable: Parcelable?) {
        if (parcelable != null) {
            parcel.writeInt(1)
            parcelable.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Устанавливает спан на текст, предварительно удаляя аналогичные спаны в том же диапазоне.
     */
    fun setSingleSpan(sb: SpannableStringBuilder, span: Any, start: Int, end: Int) {
        // getSpans returns every span of the same class that overlaps the range. Only those
        // covering exactly [start, end] with EXCLUSIVE_EXCLUSIVE flags are removed. Example: for
        // 2..5, an existing span at 2..5 goes and one at 2..6 stays.
        val existingSpans = sb.getSpans(start, end, span.javaClass)
        for (s in existingSpans) {
            if (sb.getSpanStart(s) == start && sb.getSpanEnd(s) == end && sb.getSpanFlags(s) == Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) {
                sb.removeSpan(s)
            }
        }
        sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Zero callbacks give a new ServiceClient, one callback is returned as it is, and two or more
     * are passed together to OrdersTagCommand.
     */
    fun combineStateCallbacks(list: ArrayList<CameraDevice.StateCallback>): CameraDevice.StateCallback {
        return if (list.isEmpty()) {
            ServiceClient()
        } else if (list.size == 1) {
            list[0] as CameraDevice.StateCallback
        } else {
            OrdersTagCommand(list)
        }
    }

    /**
     * A null or empty keyword deletes every row of the category; otherwise only rows that also
     * match the key are deleted. Example: (category X, "k") deletes rows where category = 'X' and
     * key = 'k'. With no open database it returns without deleting.
     */
    fun deleteTemporaryData(category: PendingKey, keyword: String?) {
        val db: SQLiteDatabase = DatabaseHolder.getDatabase() ?: return
        try {
            db.delete(
                "table_temporary", "category = ?" +
                        if (keyword != null && keyword.isNotEmpty()) " and key = ?" else "",
                if (keyword != null && keyword.isNotEmpty()) arrayOf(category.name, keyword) else arrayOf(category.name)
            )
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }

    fun parseControlPoint(s: Array<out String>, offset: Int): Float {
        // toFloat throws NumberFormatException for text that is not a number. It also accepts
        // surrounding spaces, so " 0.2" parses after a comma split.
        val parseFloat = s[offset].toFloat()
        // The bounds are inclusive: 0 and 1 pass and 1.2 throws IllegalArgumentException.
        require(!(parseFloat < 0.0f || parseFloat > 1.0f)) { "Motion easing control point value must be between 0 and 1; instead got: $parseFloat" }
        return parseFloat
    }

    fun log(tag: String, message: String) {
        LogHelper.log(tag, message)
    }

    /** The location as a point, truncated to [precision] decimals when positive. */
    fun roundLocation(location: Location, precision: Int): LatLngPoint =
        app.utils.AppUtils.toPoint(location, precision)

    fun logScreenView(context: Context, name: String) {
        logScreen(context, name)
    }

    /**
     * Returns the Parcelable stored under key, or null when it is absent or is not an instance of
     * type.
     */
    fun getParcelableCompat(
        extras: Bundle,
        key: String,
        type: Class<*>,
    ): Any? {
        // Below API 34 the untyped getParcelable is used and its result is checked against type;
        // from API 34 on, ParcelableCompat does the read.
        val useNewEnabled: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        return if (useNewEnabled) {
            extras.getParcelable<Parcelable>(key).takeIf { type.isInstance(it) }
        } else {
            ParcelableCompat.readParcelable(extras, key, type)
        }
    }

    /**
     * Keeps the configs that apply to this driver. A config matches when its cities list contains
     * the stored driver city or is empty, and its groups list contains the current vehicle type or
     * is empty.
     */
    fun filterByCityAndAppType(input: List<FileGroupConfig>): ArrayList<Any> {
        // An unset DRIVER_CITY becomes 0, and a non-numeric one becomes -1. Example: "abc" gives
        // -1, which matches only configs with an empty cities list unless one lists -1.
        val driverCityId = AppSettings.getString(
            "DRIVER_CITY", "0"
        )!!.toIntOrNull() ?: -1
        // The stored APP_TYPE string is resolved through AppType, with UNKNOWN as the fallback
        // argument; the vehicle type of the result is compared with each config's groups.
        val currentAppType = AppType.getTypeForPackageName(
            AppType.UNKNOWN,
            AppSettings.getString(
                "APP_TYPE", AppType.UNKNOWN.name
            )
        ).vehicleType
        val result = ArrayList<Any>()
        for (pc in input) {
            if (pc.cities.contains(driverCityId) || pc.cities.isEmpty()) {
                if (pc.groups.contains(currentAppType) || pc.groups.isEmpty()) {
                    result.add(pc)
                }
            }
        }
        return result
    }

    fun logLayerShown(fragment: OrderListFragment) {
        var event: String? = null
        // Fragments not listed here log nothing. The event names are sent as-is to Firebase and to
        // Firebase In-App Messaging.
        when (fragment) {
            is LayerCoefficientsFragment -> {
                event = "coefficients_layer_show"
            }

            is LayerDriversMapFragment -> {
                event = "drivers_map_layer_show"
            }

            is LayerMinimalkasFragment -> {
                event = "minimalkas_layer_show"
            }

            is LayerPoolILSOrdersFragment -> {
                event = "ils_orders_layer_show"
            }

            is LayerPoolOpenOrdersFragment -> {
                event = "open_orders_layer_show"
            }

            is LayerLorvoDexFragment -> {
                event = "pre_orders_layer_show"
            }

            is GasStationsFragment -> {
                event = "vervex_gaz_layer_show"
            }
        }

        // A matched event still reaches In-App Messaging while analytics is null, because only the
        // Firebase Analytics call is skipped. Any Throwable from either call is swallowed.
        if (event != null) {
            try {
                analytics?.logEvent(event, null)
                triggerAnalyticsEvent(event)
            } catch (throwable: Throwable) {
                // unused
            }
        }
    }

    /**
     * Logs a fixed event name for the listed screens and then fires the same name as an In-App
     * Messaging trigger. The two motivation screens share one name. Any other activity logs
     * nothing.
     */
    fun logScreenOpen(activity: Activity) {
        var event: String? = null
        when (activity) {
            is MainActivity -> {
                event = "main_screen_open"
            }

            is PoolOpenActivity -> {
                event = "open_orders_screen_open"
            }

            is LorvoDexActivity -> {
                event = "pre_orders_screen_open"
            }

            is PoolILSOrdersActivity -> {
                event = "ils_orders_screen_open"
            }

            is PoolAuctionOrdersActivity -> {
                event = "auction_orders_screen_open"
            }

            is SelectionSettingsActivity -> {
                event = "selection_sett_screen_open"
            }

            is PaidShiftsActivity -> {
                event = "paid_shifts_screen_open"
            }

            is LeagueActivity -> {
                event = "league_screen_open"
            }

            is GFMotivationActivity, is NewMotivationActivity -> {
                event = "motivation_screen_open"
            }

            is GeozoneActivity -> {
                event = "geozone_screen_open"
            }

            is BalanceActivity -> {
                event = "finances_screen_open"
            }

            is FuelCardsActivity -> {
                event = "fuel_cards_screen_open"
            }

            is HeatMapsActivity -> {
                event = "heat_maps_screen_open"
            }

            is CreateOrderActivity -> {
                event = "create_order_screen_open"
            }

            is StatisticsActivity -> {
                event = "statistic_screen_open"
            }

            is PartnersShopsActivity -> {
                event = "partners_screen_open"
            }

            is BalanceTransferActivity -> {
                event = "transfers_screen_open"
            }

            is TordeRelActivity -> {
                event = "photovalidator_screen_open"
            }

            is ChangePartnerActivity -> {
                event = "change_partner_screen_open"
            }
        }

        if (event != null) {
            try {
                analytics?.logEvent(event, null)
                triggerAnalyticsEvent(event)
            } catch (throwable: Throwable) {
                // unused
            }
        }
    }

    /**
     * Requires the "name(" prefix and a trailing ")". Example: "path(M0,0 L1,1)" matches, while
     * "path" and "cubic-bezier(0,0,1,1" do not.
     */
    fun startsWithFunction(str: String, name: String): Boolean {
        return str.startsWith(name + '(') && str.endsWith(')')
    }

    /** A fragment's screen, logged through its context; nothing reaches analytics while it is detached. */
    fun logScreen(fragment: Fragment, screenName: String) = logScreen(fragment.context, screenName)

    /**
     * Always writes a local "<name> shown" line first. While analytics is null and context is
     * null, nothing more happens. Once the instance exists, the context argument is ignored.
     */
    fun logScreen(context: Context?, screenName: String) {
        LogHelper.log("UI", "$screenName shown")
        if (analytics == null) {
            if (context == null) {
                return
            }
            // The user id is set only here, when the instance is created. A later change to
            // DRIVER_ID does not reach analytics through this method.
            analytics = FirebaseAnalytics.getInstance(context)
            val driverId = AppSettings.getString("DRIVER_ID", "")
            if (driverId == null) {
                analytics?.setUserId("")
            } else analytics?.setUserId(driverId)
        }
        try {
            val bundle = Bundle()
            bundle.putString("screen_name", screenName)
            analytics?.logEvent("screen_view", bundle)
        } catch (e: Exception) {
        }
    }

    /**
     * Parses ';'-separated entries of the form host:httpPort:tcpPort[:httpsPort]. Empty entries
     * are dropped, entries with fewer than three parts are skipped, and parts after the fourth are
     * ignored. Example: "h1:80:9000:443;;h2:81:9001" gives two records, the second with an empty
     * https port.
     */
    fun parseServers(data: String): ArrayList<EncodedRecord> {
        val result = ArrayList<EncodedRecord>()
        val server = Regex(";").split(data, 0).filter { it.isNotEmpty() }
            .toTypedArray().toList()
        for (item in server) {
            val servers = item.split(":")
            if (servers.size >= 3) {
                val serverUrl = servers[0] ?: ""
                val httpPort = servers[1] ?: ""
                val tcpPort = servers[2] ?: ""
                val httpsPort = if (servers.size >= 4) servers[3] else ""
                // An entry with an empty host or HTTP port is skipped; an empty TCP port is kept.
                if (serverUrl.isNotEmpty() && httpPort.isNotEmpty()) {
                    // The constructor takes the HTTPS port before the TCP port, the reverse of the
                    // input order. Records from this list get true and the current time.
                    result.add(
                        EncodedRecord(
                            true,
                            serverUrl,
                            httpPort,
                            httpsPort ?: "",
                            tcpPort,
                            System.currentTimeMillis()
                        )
                    )
                }
            }
        }
        return result
    }

    /**
     * Parses one comma-separated record with at least six fields; extra fields are ignored. Empty
     * input or fewer than six fields give null.
     */
    fun parseServerConfig(data: String): EncodedRecord? {
        if (data.isEmpty()) {
            return null
        }
        val direct = data.split(",")
        return if (direct.size < 6) {
            null
        } else {
            // Only a first field of exactly "1" sends fields 1 to 4 through
            // CryptoUtils.decodeText; any other value uses them unchanged.
            val enabled = direct[0] == "1"
            var url = direct[1]
            var httpPort = direct[2]
            var httpsPort = direct[3]
            var tcpPort = direct[4]
            var flags = direct[5]
            url = if (enabled) CryptoUtils.decodeText(url) else url
            httpPort = if (enabled) CryptoUtils.decodeText(httpPort) else httpPort
            httpsPort = if (enabled) CryptoUtils.decodeText(httpsPort) else httpsPort
            tcpPort = if (enabled) CryptoUtils.decodeText(tcpPort) else tcpPort
            // Records from this path get false as the first argument. The sixth field becomes the
            // time value when it parses as a Long; otherwise the current time is used.
            EncodedRecord(
                false,
                url,
                httpPort,
                httpsPort,
                tcpPort,
                flags.toLongOrNull() ?: System.currentTimeMillis()
            )
        }
    }

    fun resolveIntAttr(context: Context, attrResId: Int, defaultValue: Int): Int {
        // Null when the theme does not resolve the attribute; the default is returned then.
        val resolvedAttr = AppUpdateManagerHolder.resolveThemeValue(context, attrResId)
        // Other integer forms, such as hex, fall back to defaultValue.
        return if (resolvedAttr != null && resolvedAttr.type == TypedValue.TYPE_INT_DEC) {
            resolvedAttr.data
        } else {
            defaultValue
        }
    }

    /**
     * Resolves the motion easing value of a theme attribute and falls back to the provided
     * interpolator. Supports cubic bezier format specified as "cubic-bezier(x1,y1,x2,y2)" where
     * each point has a value from 0 to 1. Also supports path format specified as
     * "path(pathString)".
     *
     * @throws IllegalArgumentException If the theme attribute is not of type string, or if a
     * cubic bezier value does not have 4 control points between 0 and 1.
     */
    fun resolveMotionEasing(
        context: Context, attrResId: Int,
        fallbackInterpolator: TimeInterpolator,
    ): TimeInterpolator {
        val value = TypedValue()
        // resolveAttribute follows references (resolveRefs is true); an unset attribute returns
        // the fallback without any type check.
        if (!context.theme.resolveAttribute(attrResId, value, true)) {
            return fallbackInterpolator
        }
        require(value.type == TypedValue.TYPE_STRING /* motion easing resource */) {
            ("Motion easing theme attribute must be an @interpolator resource for"
                    + " ?attr/motionEasing*Interpolator attributes or a string for"
                    + " ?attr/motionEasing* attributes.")
        }
        // A null string becomes the text "null", matches neither function format and goes to the
        // resource branch.
        val easing = (value.string as CharSequence?).toString()
        return when {
            startsWithFunction(easing, "cubic-bezier") -> {
                // Format is "cubic-bezier(x1, y1, x2, y2)": take the text inside the parentheses
                // and split it by comma into the control points.
                val controlPoints =
                    easing.substring("cubic-bezier".length + 1, easing.length - 1)
                        .split(",")
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                require(controlPoints.size == 4) {
                    ("Motion easing theme attribute must have 4 control points if using"
                            + " bezier curve format; instead got: "
                            + controlPoints.size)
                }
                PathInterpolator(
                    parseControlPoint(controlPoints, 0),
                    parseControlPoint(controlPoints, 1),
                    parseControlPoint(controlPoints, 2),
                    parseControlPoint(controlPoints, 3)
                )
            }

            startsWithFunction(easing, "path") -> {
                // The text between "path(" and the final ")" is parsed as SVG path data by
                // PathParser.
                PathInterpolator(
                    PathParser.createPathFromPathData(easing.substring("path".length + 1, easing.length - 1))
                )
            }

            else -> {
                // Not a function format, so load it as an interpolator resource.
                AnimationUtils.loadInterpolator(context, value.resourceId)
            }
        }
    }

    fun logActivityScreen(activity: Activity, name: String) {
        logScreen(activity, name)
    }

    fun logFragmentScreen(fragment: Fragment, name: String) {
        // When the fragment has no context, the application context is used, so the screen event is still logged.
        var context = fragment.context
        if (context == null) {
            context = ru.seltetia.android.pult.application.PultApp.context
        }
        logScreen(context, name)
    }

    /**
     * Writes one row per call. With CONFLICT_REPLACE, a row that breaks a uniqueness constraint of
     * table_temporary replaces the stored row instead of failing; which columns count depends on
     * that table's definition. Database errors go to DatabaseHolder.handleDbException.
     */
    fun putTemporaryValue(category: PendingKey, key: String, value: String) {
        val db: SQLiteDatabase = DatabaseHolder.getDatabase() ?: return
        try {
            val content = ContentValues()
            content.put("category", category.name)
            content.put("key", key)
            content.put("value", value)
            db.insertWithOnConflict("table_temporary", null, content, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }

    /**
     * Inserts one CHAT_VIEWED_MSG row per value, all under the same key. The inserts are not in a
     * transaction, so after an exception the rows already written stay.
     */
    fun saveChatViewedMessages(values: ArrayList<String>, key: String) {
        val db: SQLiteDatabase = DatabaseHolder.getDatabase() ?: return
        try {
            values.forEach {
                val content = ContentValues()
                content.put("category", PendingKey.CHAT_VIEWED_MSG.name)
                content.put("key", key)
                content.put("value", it)
                db.insertWithOnConflict("table_temporary", null, content, SQLiteDatabase.CONFLICT_REPLACE)
            }
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
    }

    /**
     * The value of the first row the query returns for this category and key. It is null when
     * there are no rows, no database, or an error.
     */
    fun getTemporaryValue(category: PendingKey, key: String): String? =
        getTemporaryEntries(category, key).getOrNull(0)?.second

    /**
     * Returns (key, value) pairs for a category, narrowed to one key when keyword is non-empty. No
     * database gives an empty list. After an error the pairs read so far are returned and the
     * exception goes to DatabaseHolder.handleDbException.
     */
    fun getTemporaryEntries(category: PendingKey, keyword: String?): ArrayList<Pair<String, String>> {
        val entries = ArrayList<Pair<String, String>>()
        val db: SQLiteDatabase = DatabaseHolder.getDatabase() ?: return entries
        try {
            val cursor =
                db.query(
                    "table_temporary", null, "category = ?" +
                        if (keyword != null && keyword.isNotEmpty()) " and key = ?" else "",
                    if (keyword != null && keyword.isNotEmpty()) arrayOf(category.name, keyword) else arrayOf(category.name),
                    null, null, null
                )
            // moveToFirst is false for an empty result, and then nothing is added.
            if (cursor.moveToFirst()) {
                val keyIdx = cursor.getColumnIndex("key")
                val valueIdx = cursor.getColumnIndex("value")
                do {
                    entries.add(cursor.getString(keyIdx) to cursor.getString(valueIdx))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: Exception) {
            DatabaseHolder.handleDbException(e)
        }
        return entries
    }

    /** The enabled instruction videos that the driver hasn't opened yet, in the settings' order. */
    fun filterNewVideos(videos: List<Any>): List<app.settings3.FileGroupConfig> {
        // A new VideoStatusDao is created for each call. Items of other types are dropped, and
        // because && short-circuits, the status is read only for enabled items.
        val dao = storage.VideoStatusDao()
        return videos.filterIsInstance<app.settings3.FileGroupConfig>()
            .filter { it.enabled && dao.getStatus(it.fileName) == 0.toByte() }
    }
}
