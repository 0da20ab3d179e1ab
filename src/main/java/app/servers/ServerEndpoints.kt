/*
 * Builds the server list from two constant tables of string triples holding host, priority and
 * weight. The servers list is made from the first table, and its first usable entry becomes the
 * default server.
 */
package app.servers

import app.config.ServerConstants
import server.ServerAddress

abstract class ServerEndpoints {

    companion object {
        /**
         * Reads the first five rows, so the table must hold at least five rows of three columns,
         * or building the list fails.
         */
        val endpoints = List(5) { index ->
            ServerConstants.IPCA[index].let {
                Triple(it[0], it[1], it[2])
            }
        }
        private val additionalEndpoints = List(3) { index ->
            ServerConstants.IPCB[index].let {
                Triple(it[0], it[1], it[2])
            }
        }
        /**
         * The getter rebuilds the list on each access. Rows with an empty host or a non-numeric
         * priority are dropped, a non-numeric weight becomes 85, and every server gets port 443.
         */
        val servers: ArrayList<ServerAddress>
            get() {
                val serversList = arrayListOf<ServerAddress>()
                val servers = endpoints
                for (serverConfig in servers) {
                    val host = serverConfig.first
                    val priority = serverConfig.second.toIntOrNull()
                    val weight = serverConfig.third.toIntOrNull() ?: 85
                    val server = if (host.isNotEmpty() && priority != null) {
                        ServerAddress(host, priority, 443, weight, false)
                    } else {
                        null
                    }
                    server?.run { serversList.add(this) }
                }
                return serversList
            }
        /**
         * Computed once, on first use. If no row is usable, first() throws NoSuchElementException.
         */
        val serverConfig: ServerAddress by lazy {
            servers.first()
        }

        @JvmName("serverConfigValue")
        fun getServerConfig(): ServerAddress = serverConfig

        /** The server used when no other is known or none answered. */
        fun getDefault(): ServerAddress = serverConfig
    }

}
