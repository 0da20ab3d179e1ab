/*
 * Runs one of four background jobs chosen by m and returns its result, or Unit. With m 0 every
 * registered callback shows loading; with 1 the logcat buffer is returned as text; with 2 the disk
 * details cache is cleared, with failures logged; any other value probes the server list for a
 * reachable address. The probe updates ServerManager's lastIndex and each address's blocked flag,
 * which later probes read.
 */
package app.orders

import app.cache2.DetailsCache
import app.servers.ServerEndpoints
import server.ServerManager
import okhttp3.Request
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class ServerProbeTask(private val m: Int) {

    fun run(): Any? {
        return when (m) {
            0 -> showLoadingCb()
            1 -> readDevLog()
            2 -> {
                try {
                    // Any throwable from clearing is logged with its message, and Unit is returned
                    // in that case.
                    DetailsCache.diskCache?.clear()
                } catch (e: Throwable) {
                    DetailsCache.logCache("clearCache ${e.message}")
                    Unit
                }
            }
            else -> findOriginServerAddressImp()
        }
    }

    private fun readDevLog(): String? {
        val builder = StringBuilder()
        try {
            // "logcat -d" dumps the current log buffer and exits, so the read loop ends when the
            // output does.
            val process = Runtime.getRuntime().exec("logcat -d")
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            var line = bufferedReader.readLine()
            while (line != null) {
                builder.append("$line\n")
                line = bufferedReader.readLine()
            }
            bufferedReader.close()

            val devLog = builder.toString()
            builder.clear()
            return devLog
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Null means the log could not be read because of an IOException.
        return null
    }

    private fun findOriginServerAddressImp(): Any {
        // With no addresses the loop is skipped and the default endpoint is returned.
        val servers = ServerManager.getAddresses().toMutableList()
        if (servers.isNotEmpty()) {
            var lastServerIndex = ServerManager.lastIndex
            // With no previously used index the start is random among the addresses.
            if (lastServerIndex == -1) {
                lastServerIndex = ServerManager.random.nextInt(servers.size)
            }

            // Try every server once, starting from the last used one and wrapping around
            for (i in lastServerIndex until servers.size + lastServerIndex) {
                var serverIndex = i
                if (serverIndex >= servers.size) {
                    serverIndex -= servers.size
                }
                if (serverIndex >= servers.size) {
                    serverIndex = 0
                }
                // The index is saved before the request, so the next probe starts from the last
                // server tried.
                ServerManager.lastIndex = serverIndex
                val serverAddress = servers[serverIndex]
                ServerManager.log("findOriginServerAddressImp $serverIndex/${servers.size}")
                val testUrl = "https://" + serverAddress.host + ":" + serverAddress.port + "/android/taxi_spb_" + ServerManager.getStoredOffset() + ".php"
                val requestBuilder = Request.Builder()
                    .url(testUrl)
                    .get()
                val respond = try {
                    // execute blocks the calling thread until a response arrives or the call
                    // fails, and use closes the response afterwards.
                    ServerManager.okHttpClient.newCall(requestBuilder.build()).execute().use { response ->
                    val code = response.code

                    val dt = response.receivedResponseAtMillis - response.sentRequestAtMillis
                    ServerManager.log("isRespond $testUrl $code ${dt}ms")
                    // Every status code except 502 counts as reachable. Example: a 404 still
                    // selects this server.
                    code != 502
                    }
                } catch (e: Exception) {
                    ServerManager.log("isRespond $testUrl NO")
                    // Any exception, such as a timeout or connection failure, counts as no
                    // response.
                    false
                }
                if (respond) {
                    serverAddress.ping = 0
                    serverAddress.blocked = false
                    // The first responding server has its ping reset to 0, is unblocked and is
                    // returned, so later servers are not probed.
                    return serverAddress
                }

                // Unreachable servers stay marked blocked; if all fail, the default endpoint is
                // returned.
                serverAddress.blocked = true
            }
        } else {
            ServerManager.log("findOriginServerAddressImp addressesCount=" + servers.size)
        }

        return ServerEndpoints.getDefault()
    }

    private fun showLoadingCb(): Any {
        val registry = ObserverSingleton.instance
        // Callbacks are notified in the order the registry returns them, and nothing happens when
        // none are registered.
        if (registry.hasCallbacks()) {
            for (cb in registry.getCallbacks()) {
                cb.showLoading()
            }
        }

        return Unit
    }

}
