/*
 * Turns a QueryBuilder into one asterisk-framed TCP message plus a log line. Coordinate requests
 * use a short comma form while TcpSession is enabled and connected and the feature state is not
 * ENABLED. Every other request resets the session first. It then prepends a login name and a
 * password derived from the server date, and can wrap the body with AES.
 */
package app.tcp2

import app.di.DriverUtils
import app.logging.Logger2
import app.query.QueryBuilder
import app.request.LogRecord
import app.servers.RequestType
import app.settings2.DriverStatePublisher
import app.settings2.FeatureState
import crypto.EncryptedPayload
import crypto.NetworkCryptoManager
import app.util.date.DateFormats
import app.crypto.CryptoUtils
import crypto.EncryptionMode
import java.text.ParseException
import java.util.Calendar

class TcpMessageBuilder(
    private val networkCrypto: NetworkCryptoManager,
    private val tcpShorts: TcpSession,
    private val logger: Logger2,
    private val bridge: DriverUtils
) {
    
    suspend fun buildMessage(requestType: RequestType, queryBuilder: QueryBuilder): LogRecord {
        var encryptMode = EncryptionMode.NO

        if (requestType == RequestType.SEND_COORDINATES && TcpSession.enabled && TcpSession.connected) {
            // Short coordinate message unless the feature state is ENABLED
            if (DriverStatePublisher.stateFlow.value != FeatureState.ENABLED) {
                val x = queryBuilder.getParam("X") ?: ""
                val y = queryBuilder.getParam("Y") ?: ""
                val spd = queryBuilder.getParam("spd") ?: ""
                val q = TcpSession.quality
                // For example, ntwlc "4,7" gives nt1 "4" and nt2 "7"; a missing value or one
                // without a comma leaves the absent fields empty, so the frame always has six
                // fields.
                val ntRaw = queryBuilder.getParam("ntwlc") ?: ""
                val nt = ntRaw.split(",")
                val nt1 = nt.getOrNull(0) ?: ""
                val nt2 = nt.getOrNull(1) ?: ""

                val short = "*$x,$y,$spd,$q,$nt1,$nt2*"
                logger.log("TCP", "[SDC] $short")

                return LogRecord(
                    data = short,
                    log = "${requestType} ${encryptMode} [SDC] $short"
                )
            }
        }

        // Clears the shared quality and connected flags, so later coordinate requests take the
        // full form until connected is set true again.
        tcpShorts.reset()
        // Captured before the login fields are added, so the log line never carries passTCP.
        val original = queryBuilder.toString()

        val serverTime = try {
            val cal = Calendar.getInstance()
            cal.timeInMillis = DriverUtils.getServerTimeMillis()
            val date = DateFormats.standard.formatCalendar(cal, null)
            val day = cal[Calendar.DAY_OF_MONTH].toString()

            "$date|$day"
        } catch (_: ParseException) {
            // If the server clock throws ParseException, the device's local time is used in the
            // same "date|day" shape.
            val now = Calendar.getInstance()
            "${DateFormats.standard.formatCalendar(now, null)}|${now[Calendar.DAY_OF_MONTH]}"
        }

        val parts = serverTime.split("|")
        val date = parts[0]
        val day = parts[1]

        // Password: salt + day of month + hash of the date, without the character at index 10
        val rawPass = "hGi53$day${CryptoUtils.md5Hex(date)}"
        // On day 7 the prefix is six characters, so index 10 is the fifth hash character; on day
        // 17 it is the fourth.
        val passTCP = rawPass.substring(0, 10) + rawPass.substring(11)

        var body = "nameTCP=DRIVER_ANDROID&passTCP=$passTCP&$queryBuilder"

        // If encryptData returns anything but an EncryptedPayload, the body is sent in plain text
        // and the log reports NO.
        if (queryBuilder.type == EncryptionMode.AES) {
            val encrypted = networkCrypto.encryptData("TCP", body, EncryptionMode.AES)
            if (encrypted is EncryptedPayload) {
                body = "cr_data=${encrypted.data}&cr_key=${encrypted.encKeyId}"
                encryptMode = EncryptionMode.AES
            }
        }

        val text = "*$body*"
        return LogRecord(
            data = text,
            log = "${requestType} ${encryptMode} $original"
        )
    }
}
