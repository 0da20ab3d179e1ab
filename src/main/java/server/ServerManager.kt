package server

import app.orders.ServerProbeTask
import app.prefs.ServerPrefs
import app.servers.ServerEndpoints
import app.storage2.EncodedRecord
import app.util.AppUtils
import di.ServerManagerArgumentsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.util.Random

/**
 * Keeps the list of API servers (built-in endpoints plus the ones the server added), the one in
 * use, and the server group whose offset moves every port.
 */
object ServerManager {

    var argumentsProvider: ServerManagerArgumentsProvider? = null

    var storage: ServerPrefs? = null

    val prefs: ServerPrefs?
        get() = storage

    /** Raised when the added addresses changed, so [addresses] is built again on next use. */
    @Volatile
    var needsReload: Boolean = true

    /** Index of the last server tried, or -1 when none was tried yet. */
    @Volatile
    var lastIndex: Int = -1

    val random = Random()

    val okHttpClient: OkHttpClient
        get() = (argumentsProvider ?: ServerManagerArgumentsProvider).okHttpClient

    private var cachedAddresses: List<ServerAddress> = emptyList()

    private var lastRestored = false

    /** The server in use; a blocked server counts as none. */
    var currentAddress: ServerAddress? = null
        get() = field?.takeIf { !it.blocked }
        set(value) {
            field = value
            if (value != null) {
                prefs?.lastServerAddress = "${value.host}:${value.port}:${value.priority}:${value.weight}"
            }
        }

    val activeAddress: ServerAddress?
        get() = currentAddress

    val serverAddress: ServerAddress?
        get() = currentAddress

    val handleAddressToDownloadSound: ServerAddress?
        get() = currentAddress

    val addresses: List<ServerAddress>
        get() {
            if (needsReload) {
                val list = ArrayList<ServerAddress>(ServerEndpoints.servers)
                prefs?.getRecentEndpoints()?.mapNotNullTo(list) { toAddress(it) }
                cachedAddresses = list
                needsReload = false
                log("reload addresses count=${list.size}")
            }
            return cachedAddresses
        }

    @JvmName("addressList")
    fun getAddresses(): List<ServerAddress> = addresses

    fun currentGroup(): Int = prefs?.serverGroup ?: 0

    fun getStoredOffset(): Int = currentGroup()

    /** The address with both ports moved by the offset of the current server group. */
    fun withPriorityOffset(address: ServerAddress): ServerAddress = address.shifted(getStoredOffset())

    /**
     * Reads the last used server from the preferences, on the first call only; later calls give
     * null. A restored server becomes the current one.
     */
    fun restoreLastAddressOnce(): ServerAddress? {
        if (lastRestored) {
            return null
        }
        lastRestored = true
        val restored = loadSavedAddress() ?: return null
        currentAddress = restored
        log("restoreLastAddress $restored")
        return restored
    }

    /** The last used server as stored in the preferences, or null if none was stored. */
    fun loadSavedAddress(): ServerAddress? {
        val parts = prefs?.lastServerAddress?.split(":") ?: return null
        if (parts.size < 4 || parts[0].isEmpty()) {
            return null
        }
        val port = parts[1].toIntOrNull() ?: return null
        val priority = parts[2].toIntOrNull() ?: return null
        return ServerAddress(parts[0], priority, port, parts[3].toIntOrNull() ?: 85, false)
    }

    fun savedServerAddress(): ServerAddress? = loadSavedAddress()

    /**
     * The server to send to: the current one, else the one the last run used, else the first that
     * answers a probe.
     */
    suspend fun findAddress(): ServerAddress {
        currentAddress?.let { return it }
        restoreLastAddressOnce()?.let { return it }
        val found = withContext(Dispatchers.IO) { ServerProbeTask(3).run() as ServerAddress }
        currentAddress = found
        return found
    }

    /** Entries in the "host:http:tcp[:https]" form the server sends. */
    @JvmName("addServerAddressStrings")
    fun addServerAddresses(entries: List<String>) {
        addServerAddresses(entries.flatMap { AppUtils.parseServers(it) })
    }

    fun addServerAddresses(records: List<EncodedRecord>) {
        if (records.isEmpty()) {
            return
        }
        val prefs = prefs ?: return
        val stored = prefs.addedServerAddresses.orEmpty().toMutableSet()
        records.mapTo(stored) { it.serialize() }
        prefs.addedServerAddresses = stored
        needsReload = true
        log("addServerAddresses ${records.size}")
    }

    fun log(message: String) {
        (argumentsProvider ?: ServerManagerArgumentsProvider).log(TAG, message)
    }

    private fun toAddress(record: EncodedRecord): ServerAddress? {
        val host = record.first
        val port = record.second?.toIntOrNull() ?: return null
        val tcpPort = record.fourth?.toIntOrNull() ?: port
        return if (host.isNullOrEmpty()) null else ServerAddress(host, tcpPort, port, 85, true)
    }

    private const val TAG = "ServerManager"
}
