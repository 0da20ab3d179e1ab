/*
 * Holds process-wide TCP state in companion fields, which TcpMessageBuilder reads when it decides
 * on the short coordinate form.
 */
package app.tcp2

import app.di.DriverUtils
import app.logging.Logger2
import org.json.JSONObject

class TcpSession(
    private val bridge: DriverUtils,
    val logger: Logger2
) {
    
    companion object {
        @JvmField
        var quality: Int = -1
        @JvmField
        var lastTimestamp: Long = -1L
        @JvmField
        var enabled: Boolean = false
        @JvmField
        var connected: Boolean = false
        @JvmField
        var tcpConfig: JSONObject? = null

        /** The TCP settings version ("sdc") the stored [tcpConfig] came with; -1 before any. */
        @JvmField
        var version: Int = -1

        /**
         * Alias for tcpConfig; reading or writing either one touches the same field.
         */
        var config: JSONObject?
            get() = tcpConfig
            set(value) {
                tcpConfig = value
            }

        /** When [config] was last stored, in milliseconds. */
        var updatedAt: Long
            get() = lastTimestamp
            set(value) {
                lastTimestamp = value
            }
    }
    
    /**
     * Writes the shared companion fields, so a reset through any instance clears quality and
     * connected for every reader.
     */
    @Synchronized
    fun reset() {
        quality = -1
        connected = false
    }
}
