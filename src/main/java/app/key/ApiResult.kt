/*
 * Holds one of several kinds of result in a single shape. Each constructor sets a fixed type code,
 * puts its main object in data and puts a helper in extra. The instance methods cast those two
 * fields back, so each method works only on the kind of result that filled them. buildRequest,
 * reached through toRequest, turns a DriverInfo-backed result into a query carrying app, driver,
 * device, position and network fields. registerReceiver and releaseReceiver manage a broadcast
 * receiver kept in data, and wrapMenuItem keeps a per-item wrapper cache in extra. The failure
 * classes shown here all build type 0 results, whose toString gives their code and message.
 */
package app.key

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.SparseIntArray
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuItemWrapperICS
import androidx.collection.SimpleArrayMap
import androidx.core.internal.view.SupportMenuItem
import app.di.DriverInfo
import app.dispatch.DispatcherHolder
import app.build.BuildVariantConfig
import app.camera4.CameraCallback
import app.channel.ChannelConfig
import app.channel.MessageChannel
import app.util.common.CommonUtils
import app.connectivity.AppUpdateManagerHolder
import app.dialog.DialogHolder
import app.errors.RequestExceptionHandler
import encoding.NumberFormatter
import app.geo.GeoTextUtils
import app.crypto.CryptoUtils
import ru.seltetia.android.pult.application.PultApp
import app.items.ListItem
import app.locale.LocaleUtils
import app.location4.LocationTracker
import app.mapfactory.MapObjectFactory
import app.network.NetworkType
import app.settings.AppSettings as Preferences
import app.query.QueryBuilder
import app.factory.AppBroadcastReceiver
import app.servers.RequestType
import server.ServerDiscovery
import app.settings.AppSettings
import app.settings2.DriverState
import app.serialization.ValueSource
import feature.toggle.PreferenceKey
import app.tasks2.SwitchRunnable
import app.text.StringFormatter
import app.util4.DeviceId
import h.D_2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class ApiResult {

    /**
     * Main payload. Its runtime type depends on the constructor: a FailureCode for type 0, a
     * DriverInfo for type 3 and a Context for type 6. For a type 5 result it holds the receiver
     * once registerReceiver has run.
     */
    @JvmField
    var data: Any? = null

    /**
     * Fixed per constructor: 0 failure, 1 map factory, 2 preference, 3 driver info, 4 value
     * source, 5 D_2, 6 context and 7 channel. The Int constructors accept any value. Here only
     * toString reads it.
     */
    @JvmField
    val type: Int

    /**
     * Second slot, cast by the methods that use it: a D_2 for the receiver methods, the wrapper
     * cache for wrapMenuItem, and the message for failures.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Stores only the code; data and extra start null.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    constructor(source: ValueSource, extra: Any?) {
        type = 4
        data = source
        this.extra = extra
    }

    /**
     * The extra is a DispatcherHolder over the IO dispatcher with a RequestExceptionHandler added.
     * A new one is created for each instance.
     */
    constructor(argumentsProvider: DriverInfo) {
        type = 3
        data = argumentsProvider
        extra = DispatcherHolder(
            CommonUtils.contextWith(Dispatchers.IO) + RequestExceptionHandler(CoroutineExceptionHandler.Key)
        )
    }

    /**
     * The Context in data is what wrapMenuItem needs. extra starts null, so the wrapper cache is
     * created on first use.
     */
    constructor(context: Context) {
        type = 6
        data = context
    }

    constructor(factory: MapObjectFactory) {
        type = 1
        HashMap<Any?, Any?>()
        extra = HashMap<Any?, Any?>()
        data = factory
        // The SwitchRunnable is posted to the main looper, so it runs on the main thread after
        // this constructor returns, not inside it.
        Handler(Looper.getMainLooper()).post(SwitchRunnable(this, 3))
    }

    /** A stored preference: data holds its key and extra its default value. */
    constructor(key: PreferenceKey, defaultValue: Any?) {
        type = 2
        data = key
        extra = defaultValue
    }

    constructor(channel: MessageChannel, config: ChannelConfig) {
        type = 7
        data = channel
        extra = config
    }

    /**
     * All the failure classes shown use this constructor. toString later reads data and extra back
     * as the code and the message.
     */
    constructor(code: FailureCode, message: String?) {
        type = 0
        data = code
        extra = message
    }

    /**
     * Type 10 puts a list in extra seeded with one ListItem and leaves data null. Any other code
     * gets two empty SparseIntArray instances, and the one in data is what clearValues empties.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            10 -> {
                val list = ArrayList<Any?>()
                extra = list
                list.add(ListItem())
            }
            else -> {
                data = SparseIntArray()
                extra = SparseIntArray()
            }
        }
    }

    /**
     * Sets only extra. data stays null until registerReceiver stores a receiver there, which is
     * the kind of result the receiver methods expect.
     */
    constructor(delegate: D_2) {
        type = 5
        extra = delegate
    }

    // The hooks below serve only some kinds of result (dialog, receiver, preference). Kinds that
    // have no such role, such as the repositories, keep these neutral defaults: nothing to apply,
    // start or stop, a filter that matches no broadcast, and no stored value.
    open fun apply(holder: DialogHolder) = Unit

    open fun buildIntentFilter(): IntentFilter = IntentFilter()

    open fun priority(): Int = 0

    open fun reset() = Unit

    open fun start() = Unit

    open fun stop() = Unit

    open fun handleResult(preferences: Preferences) = Unit

    /**
     * Defaults to the runtime class's simple name, so each subclass that keeps this default gets
     * its own tag.
     */
    open fun getTag(): String = javaClass.simpleName

    open fun readFrom(preferences: SharedPreferences): Any? = null

    open fun write(value: Any?) = Unit

    /**
     * Unregisters the receiver kept in data, through the D_2 in extra, and then clears data. An
     * IllegalArgumentException for a receiver that was not registered is swallowed, so the call
     * can be repeated. With data null nothing happens.
     */
    fun releaseReceiver() {
        val receiver = data as AppBroadcastReceiver?
        if (receiver != null) {
            try {
                (extra as D_2).k.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // the receiver was not registered
            }
            data = null
        }
    }

    fun registerReceiver() {
        // Releasing first means a repeated call replaces the old registration instead of adding a
        // second one.
        releaseReceiver()
        val filter = buildIntentFilter()
        // A filter with no actions registers nothing, and data then stays null after the release.
        if (filter.countActions() == 0) {
            return
        }
        if (data == null) {
            data = AppBroadcastReceiver(this, 5)
        }
        (extra as D_2).k.registerReceiver(data as AppBroadcastReceiver, filter)
    }

    /**
     * Requires data to be a DriverInfo. The common fields come first. The PULT_API branch then
     * adds device credentials and the other branch adds fixed ones, and both add X, Y and spd from
     * the location argument. Last come the tracker's location, the network kind and the VPN state,
     * whatever the server.
     */
    open fun buildRequest(requestType: RequestType, location: Location?): QueryBuilder {
        val builder = QueryBuilder()
        builder.putInt("ULC", (data as DriverInfo).getUlcValue())
        builder.putString("app_n", BuildVariantConfig.current.value)
        builder.putString("driver_id", (data as DriverInfo).getDriverId())
        builder.putString("lang", LocaleUtils.currentLanguage().code)
        builder.putInt("app_v", 409)
        builder.putString("app_vn", "2.59.8 (409)")
        // Example: driver id "12" gives 409 * 12 = 4908; an id that is not a number gives 409 *
        // 314 = 128426.
        builder.putInt("vaid", 409 *
            ((data as DriverInfo).getDriverId().toIntOrNull() ?: 314))

        if (requestType.server == ServerDiscovery.PULT_API) {
            var deviceId: String? = null
            // Locking on DeviceId makes the read, compute and store of the cached id one step, so
            // two threads do not compute it at once. A failed attempt stores "", which the next
            // call treats as missing and computes again.
            synchronized(DeviceId) {
                deviceId = DeviceId.cache["KEY_IMEI"] as String?
                if (deviceId.isNullOrEmpty()) {
                    try {
                        val context = PultApp.context
                        if (context != null) {
                            val androidId = Settings.Secure.getString(context.contentResolver, "android_id")
                            // A null android_id throws here and is caught like any other failure,
                            // which leaves deviceId null.
                            deviceId = CryptoUtils.md5Hex(androidId!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    DeviceId.cache["KEY_IMEI"] = deviceId ?: ""
                }
            }
            builder.putString("name", deviceId ?: "")
            builder.putString("pass", DriverState.getPasswordEncoded(true))
            builder.putString("type", requestType.queryType)
            builder.putString("id", (data as DriverInfo).getDeviceId())
            // Any stored value other than 1 sends 0.
            builder.putInt("IOP", if (AppSettings.getInt("IS_OUR_PHONE", 0) == 1) 1 else 0)
            builder.putString("cmd", DeviceId.udid)
            builder.putInt("status", 0)
            builder.putInt("ID_ORDER", 0)
            putLocation(builder, location)
        } else {
            builder.putString("name", "pult")
            builder.putString("pass", "PULT_API_PASSWORD")
            builder.putString("driver_pass", DeviceId.udid)
            builder.putString("type_query", requestType.queryType)
            putLocation(builder, location)
            if (requestType.zlib) {
                builder.putInt("zlib", 1)
            }
        }
        // This location comes from the tracker, not from the location argument, so ntwlc can
        // differ from X and Y or be absent while they are set.
        val loc = LocationTracker.lastLocation
        if (loc != null) {
            val coord = StringBuilder()
            coord.append(GeoTextUtils.formatCoordinate(loc.latitude))
            coord.append(",")
            coord.append(GeoTextUtils.formatCoordinate(loc.longitude))
            builder.putString("ntwlc", coord.toString())
        }
        var networkKind: NetworkType
        val appContext = PultApp.context
        val connMgr = AppUpdateManagerHolder.connectivityManager(appContext)
        AppUpdateManagerHolder.ensureManager(connMgr)
        try {
            // On API 23 and later, the active network's capabilities are checked in the order
            // WiFi, cellular, ethernet, bluetooth, and the first match wins. Older versions map
            // the legacy network type instead. No active network, an unlisted transport or any
            // throwable gives UNKNOWN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val netRef = connMgr.activeNetwork
                networkKind = if (netRef == null) {
                    NetworkType.UNKNOWN
                } else {
                    val caps = connMgr.getNetworkCapabilities(netRef)
                    when {
                        caps != null && caps.hasTransport(1) -> NetworkType.WIFI
                        caps != null && caps.hasTransport(0) -> NetworkType.CELLULAR
                        caps != null && caps.hasTransport(3) -> NetworkType.ETHERNET
                        caps != null && caps.hasTransport(2) -> NetworkType.BLUETOOTH
                        else -> NetworkType.UNKNOWN
                    }
                }
            } else {
                val activeInfo = connMgr.activeNetworkInfo
                networkKind =
                    if (activeInfo == null) {
                        NetworkType.UNKNOWN
                    } else {
                        when (activeInfo.type) {
                            ConnectivityManager.TYPE_BLUETOOTH -> NetworkType.BLUETOOTH
                            ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
                            ConnectivityManager.TYPE_MOBILE -> NetworkType.CELLULAR
                            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
                            else -> NetworkType.UNKNOWN
                        }
                    }
            }
        } catch (t: Throwable) {
            networkKind = NetworkType.UNKNOWN
        }
        val vpnActive = AppUpdateManagerHolder.isVpnActive(connMgr)
        // Cellular is signalled by leaving ntt out, so its absence means cellular.
        if (networkKind !== NetworkType.CELLULAR) {
            builder.putInt("ntt", networkKind.code)
        }
        // vpn is only ever sent as 1; when no VPN is active the field is absent.
        if (vpnActive) {
            builder.putInt("vpn", 1)
        }
        builder.encryption = requestType.encryption
        return builder
    }

    fun wrapMenuItem(item: MenuItem): MenuItem {
        // Only SupportMenuItem items are wrapped. The cache in extra is created lazily and keyed by the
        // original item, so the same item always gets the same wrapper. data must be a Context.
        if (item is SupportMenuItem) {
            if (extra == null) {
                extra = SimpleArrayMap<SupportMenuItem, MenuItem>(0)
            }
            val cache = extra as SimpleArrayMap<SupportMenuItem, MenuItem>
            var wrapped: MenuItem? = cache.get(item)
            if (wrapped == null) {
                wrapped = MenuItemWrapperICS(data as Context, item)
                cache.put(item, wrapped)
            }
            return wrapped
        }
        return item
    }

    /**
     * For a positive cycle the loop keeps remaining below cycle, so the final test never adds a
     * row and the result is total / cycle rounded down. Example: total 5, cycle 2 counts a row at
     * items 2 and 4 and returns 2. A total of 0 returns 0.
     */
    fun countRows(total: Int, cycle: Int): Int {
        var remaining = 0
        var rows = 0
        for (i in 0 until total) {
            remaining++
            when {
                remaining == cycle -> {
                    rows++
                    remaining = 0
                }
                remaining > cycle -> {
                    rows++
                    remaining = 1
                }
            }
        }
        return if (remaining + 1 > cycle) rows + 1 else rows
    }

    /**
     * For a cycle of 2 or more this equals total % cycle: total 5, cycle 2 leaves 1, and total 6
     * leaves 0. A cycle of 1 returns 0 at once.
     */
    fun remainderOf(total: Int, cycle: Int): Int {
        if (1 == cycle) {
            return 0
        }
        var remaining = 0
        for (i in 0 until total) {
            remaining++
            when {
                remaining == cycle -> remaining = 0
                remaining > cycle -> remaining = 1
            }
        }
        return if (remaining + 1 > cycle) 0 else remaining
    }

    /**
     * Needs data to be a SparseIntArray, as set by the Int constructor for any code but 10. The
     * array in extra is left unchanged.
     */
    fun clearValues() {
        (data as SparseIntArray).clear()
    }

    /**
     * For failures, joins the code name with the message passed through StringFormatter.join, or
     * with an empty string when there is no message. Other types use the default Object text.
     */
    override fun toString(): String {
        return if (type == 0) {
            val message = extra as String?
            CommonUtils.concat(
                (data as FailureCode).name,
                if (message != null) StringFormatter.join(" ", message) else ""
            )
        } else {
            super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun putCoordinates(
            builder: QueryBuilder,
            lat: Double,
            lon: Double,
            speed: Float
        ) {
            // Either coordinate being NaN or exactly 0 zeroes both. For example, lat 55.75 with
            // lon 0.0 sends X and Y as "0.0".
            if (lat.isNaN() || lon.isNaN() || lat == 0.0 || lon == 0.0) {
                builder.putString("X", "0.0")
                builder.putString("Y", "0.0")
            } else {
                builder.putString("X", GeoTextUtils.formatCoordinate(lat))
                builder.putString("Y", GeoTextUtils.formatCoordinate(lon))
            }
            // A NaN speed is sent as "0". Otherwise any comma in the formatted number becomes a
            // dot, so a locale that uses decimal commas still sends a dot.
            builder.putString("spd", if (speed.isNaN()) "0" else NumberFormatter.formatFloat(4, speed, 4).replace(",", "."))
        }

        @JvmStatic
        fun putLocation(builder: QueryBuilder, location: Location?) {
            val lat = location?.latitude ?: 0.0
            val lon = location?.longitude ?: 0.0
            val speed = location?.speed ?: 0.0f
            putCoordinates(builder, lat, lon, speed)
        }

        @JvmStatic
        fun toRequest(result: ApiResult, requestType: RequestType): QueryBuilder {
            return result.buildRequest(requestType, LocationTracker.lastLocation)
        }

        @JvmStatic
        fun toRequestMeta(requestType: RequestType): CameraCallback =
            CameraCallback(requestType.server, requestType.encryption)
    }
}
