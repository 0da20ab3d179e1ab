package timesync

import android.os.SystemClock
import capture.CaptureConfig
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/**
 * Asks the NTP servers of [config] for the time (SNTP, RFC 4330), one after another until one
 * answers, and keeps the answer in [dataStore]. A result is a LongArray: [0] the device time the
 * request was sent, [1] the server's receive time, [2] its transmit time, [3] the device time the
 * answer arrived, [4] root delay and [5] root dispersion in ms, [6] the server's stratum and [7]
 * the device uptime (elapsedRealtime) when the answer arrived.
 */
class ServerTimeSyncCoroutine(private val config: CaptureConfig) {

    /** Where the last good result is kept; null until a server has answered. */
    class ResultStore {
        val target = AtomicReference<LongArray?>(null)
    }

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val dataStore = ResultStore()

    /** Asks the servers in turn and stores the first valid answer; a failed server is skipped. */
    suspend fun sync() {
        withContext(Dispatchers.IO) {
            for (server in config.servers) {
                val result = try {
                    requestTime(server)
                } catch (e: IOException) {
                    null
                }
                if (result != null) {
                    dataStore.target.set(result)
                    break
                }
            }
        }
    }

    private fun requestTime(host: String): LongArray? {
        DatagramSocket().use { socket ->
            socket.soTimeout = TIMEOUT_MS
            val address = InetAddress.getByName(host)
            val buffer = ByteArray(PACKET_SIZE)
            // Leap indicator 0, version 3, mode 3 (client).
            buffer[0] = (3 shl 3 or 3).toByte()
            val requestTime = System.currentTimeMillis()
            val requestTicks = SystemClock.elapsedRealtime()
            writeTimestamp(buffer, TRANSMIT_OFFSET, requestTime)
            socket.send(DatagramPacket(buffer, buffer.size, address, NTP_PORT))

            val response = DatagramPacket(buffer, buffer.size)
            socket.receive(response)
            val responseTicks = SystemClock.elapsedRealtime()
            val responseTime = requestTime + (responseTicks - requestTicks)

            val mode = buffer[0].toInt() and 0x7
            val stratum = buffer[1].toInt() and 0xff
            val receiveTime = readTimestamp(buffer, RECEIVE_OFFSET)
            val transmitTime = readTimestamp(buffer, TRANSMIT_OFFSET)
            // Only a server or broadcast answer from a synchronised server with a time is used.
            if ((mode != 4 && mode != 5) || stratum < 1 || stratum > 15 || transmitTime == 0L) {
                return null
            }
            val rootDelay = readFixedPointMillis(buffer, ROOT_DELAY_OFFSET)
            val rootDispersion = readFixedPointMillis(buffer, ROOT_DISPERSION_OFFSET)
            return longArrayOf(
                requestTime, receiveTime, transmitTime, responseTime,
                rootDelay, rootDispersion, stratum.toLong(), responseTicks
            )
        }
    }

    private fun read32(buffer: ByteArray, offset: Int): Long =
        ((buffer[offset].toLong() and 0xff) shl 24) or
            ((buffer[offset + 1].toLong() and 0xff) shl 16) or
            ((buffer[offset + 2].toLong() and 0xff) shl 8) or
            (buffer[offset + 3].toLong() and 0xff)

    /** An NTP timestamp (seconds since 1900 and a 32-bit fraction) as ms since 1970. */
    private fun readTimestamp(buffer: ByteArray, offset: Int): Long {
        val seconds = read32(buffer, offset)
        val fraction = read32(buffer, offset + 4)
        if (seconds == 0L && fraction == 0L) return 0L
        return (seconds - SECONDS_1900_TO_1970) * 1000L + fraction * 1000L / 0x100000000L
    }

    /** A 16.16 fixed-point number of seconds as ms. */
    private fun readFixedPointMillis(buffer: ByteArray, offset: Int): Long =
        read32(buffer, offset) * 1000L / 0x10000L

    private fun writeTimestamp(buffer: ByteArray, offset: Int, timeMillis: Long) {
        val seconds = timeMillis / 1000L + SECONDS_1900_TO_1970
        val fraction = (timeMillis % 1000L) * 0x100000000L / 1000L
        for (i in 0 until 4) {
            buffer[offset + i] = (seconds shr (24 - 8 * i)).toByte()
            buffer[offset + 4 + i] = (fraction shr (24 - 8 * i)).toByte()
        }
    }

    private companion object {
        const val NTP_PORT = 123
        const val PACKET_SIZE = 48
        const val TIMEOUT_MS = 5000
        const val ROOT_DELAY_OFFSET = 4
        const val ROOT_DISPERSION_OFFSET = 8
        const val RECEIVE_OFFSET = 32
        const val TRANSMIT_OFFSET = 40
        const val SECONDS_1900_TO_1970 = 2208988800L
    }
}
