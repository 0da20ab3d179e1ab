// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): collectors of what the
// device sees around it (Wi-Fi access points, cell towers, its IP addresses), merged into one
// request for the Radar geolocation service.
package ru.alneria.sdk.positioning.radar.internal

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.net.wifi.WifiManager
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

data class WifiAccessPoint(val bssid: String, val signalDbm: Int)

data class CellTower(val radio: String, val cellId: Long, val areaCode: Int, val signalDbm: Int)

data class GeolocationRequest(
    val wifiAccessPoints: List<WifiAccessPoint>,
    val cellTowers: List<CellTower>,
    val ipAddresses: List<String>,
    val lastLocation: Location?,
)

/** Asks for a Wi-Fi scan every [scanIntervalMs] until [stop], and reads the latest results. */
class WifiDataCollector(
    context: Context,
    private val scanIntervalMs: Long = 30_000L,
    coroutineScope: CoroutineScope,
) {
    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

    @Suppress("DEPRECATION")
    private val scanJob: Job = coroutineScope.launch {
        while (isActive) {
            try {
                wifiManager?.startScan()
            } catch (e: SecurityException) {
                return@launch
            }
            delay(scanIntervalMs)
        }
    }

    @SuppressLint("MissingPermission")
    fun collect(): List<WifiAccessPoint> = try {
        wifiManager?.scanResults.orEmpty().map { WifiAccessPoint(it.BSSID, it.level) }.sortedBy { it.bssid }
    } catch (e: SecurityException) {
        emptyList()
    }

    fun stop() {
        scanJob.cancel()
    }
}

class CellTowerDataCollector(context: Context) {
    private val telephony = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    @SuppressLint("MissingPermission")
    fun collect(): List<CellTower> = try {
        telephony?.allCellInfo.orEmpty().mapNotNull { info ->
            when (info) {
                is CellInfoLte -> CellTower("lte", info.cellIdentity.ci.toLong(), info.cellIdentity.tac, info.cellSignalStrength.dbm)
                is CellInfoWcdma -> CellTower("wcdma", info.cellIdentity.cid.toLong(), info.cellIdentity.lac, info.cellSignalStrength.dbm)
                is CellInfoGsm -> CellTower("gsm", info.cellIdentity.cid.toLong(), info.cellIdentity.lac, info.cellSignalStrength.dbm)
                else -> null
            }
        }.sortedBy { it.cellId }
    } catch (e: SecurityException) {
        emptyList()
    }
}

class IpAddressDataCollector(@Suppress("UNUSED_PARAMETER") context: Context) {
    /** The device's IPv4 addresses other than loopback. */
    fun collect(): List<String> = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .filterIsInstance<Inet4Address>()
            .mapNotNull { it.hostAddress }
            .sorted()
    } catch (e: java.net.SocketException) {
        emptyList()
    }
}

/**
 * Merges the three sources. A request equal to the previous one, apart from the last location,
 * is not made again: the result is then null.
 */
class GeolocationDataCollector(
    private val wifi: WifiDataCollector,
    private val cells: CellTowerDataCollector,
    private val ip: IpAddressDataCollector,
) {
    private var previous: GeolocationRequest? = null

    fun collectGeolocationRequest(lastLocation: Location?): GeolocationRequest? {
        val request = GeolocationRequest(wifi.collect(), cells.collect(), ip.collect(), lastLocation)
        val last = previous
        if (last != null && last.copy(lastLocation = null) == request.copy(lastLocation = null)) return null
        previous = request
        return request
    }
}
