/*
 * A WorkManager coroutine worker that, while the app is registered and the local hour is 7 through
 * 19, takes a location fix no older than two minutes and posts it to the server. If that post is
 * accepted, it waits and then asks for orders of the ILS type, showing a notification that opens a
 * dialog listing them. Every request goes through post2, which sends the query as UTF-8, decodes
 * the reply with networkCrypto and parses it as JSON. A session error in either request logs the
 * user out and cancels the scheduled work.
 */
package ru.seltetia.android.pult.service

import app.analytics.AnalyticsEvent
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.key.ApiResult as PultApiRepository
import app.bankcard.LogoutManager
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import crypto.NetworkCryptoManager
import app.di.AppComponentHolder
import app.di.DriverUtils as Bridge
import app.fare.OrderResponseParser
import app.geo.GeoTextUtils
import app.key.ApiResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import app.notification.ChannelId
import app.notification.NotificationBuilder
import notifier.Notifier
import app.order3.OrderType
import app.order2.OrdersRepository
import org.json.JSONException
import org.json.JSONObject
import app.query.QueryBuilder
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog
import work.scheduling.WindowUtils
import app.servers.RequestType
import app.settings.AppSettings
import app.util.AppUtils.logAnalyticsEvent
import app.utils.AppUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ILSBackgroundWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    lateinit var ordersRepository: OrdersRepository
    lateinit var pultApiRepository: PultApiRepository
    lateinit var bridge: Bridge
    lateinit var logoutInteractor: LogoutManager
    lateinit var networkCrypto: NetworkCryptoManager
    lateinit var notifier: Notifier

    /**
     * Each dependency comes from the shared app component and is cast to its field's type, so a
     * provider returning a different type throws ClassCastException when the worker is
     * constructed.
     */
    init {
        val appComponent = AppComponentHolder.getAppComponent()
        ordersRepository = appComponent.tariffProvider.get() as OrdersRepository
        pultApiRepository = appComponent.sessionProvider.get() as PultApiRepository
        bridge = appComponent.timeProvider.get() as Bridge
        logoutInteractor = appComponent.sessionStoreProvider.get() as LogoutManager
        networkCrypto = appComponent.driverRepoProvider.get() as NetworkCryptoManager
        // The component has no notifier of its own; the worker shows its notification itself.
        notifier = Notifier(context)
    }

    /**
     * Every path returns success, so WorkManager never retries a run, and all errors inside are
     * swallowed by the catch below.
     */
    override suspend fun doWork(): Result {
        val isRegistered =
                AppSettings.getBoolean("IS_REGISTERED", false)
        // An unregistered app stops its own periodic work, ignoring any error from cancelling, and
        // then ends the run.
        if (!isRegistered) {
            try {
                WindowUtils.cancelWork(applicationContext)
            } catch (ignored: Throwable) {
            }
            return Result.success()
        }

        AppUtils.log(TAG, "do")

        try {
            val calendar = Calendar.getInstance()
            val hour = calendar[Calendar.HOUR_OF_DAY]
            // Only active between 7:00 and 19:59
            if (hour in 7..19) {
                // After 10 s withTimeout throws TimeoutCancellationException, which the outer
                // catch absorbs, so the run ends as a success with nothing sent.
                val location = withTimeout(10000) { bridge.awaitLocation() }
                if (location == null) return Result.success()
                val locationTime = location.time
                val currentTime = System.currentTimeMillis()

                val locationDiff = currentTime - locationTime
                val maxLocationAge = TimeUnit.MINUTES.toMillis(2)
                // A fix taken 3 minutes ago gives a difference of 180000 ms, which is not below
                // 120000 ms, so no coordinates are sent and no orders are loaded.
                if (locationDiff < maxLocationAge) {
                    if (sendCoordinates(location)) {
                        // The orders request only runs 25 s after a successful coordinate post,
                        // and the run stays alive another 5 s afterwards.
                        delay(25000)
                        loadIlsOrders(location)
                        delay(5000)
                    }
                }
            }
        } catch (ignored: Throwable) {
        }

        return Result.success()
    }

    /**
     * Builds a request for ILS orders near the given location, and returns quietly when post2
     * gives null.
     */
    fun loadIlsOrders(location: Location) {
        AppUtils.log(TAG, "load_ils")

        val queryBuilder = ordersRepository.buildOrdersRequest(arrayOf(OrderType.ILS), null, null, null, location)

        try {
            val requestType = RequestType.PULT_GET_ORDERS
            val resultJson =
                post2(requestType.server.getUrl(requestType), queryBuilder) ?: return
            val status = resultJson.optInt("status")
            // Status 1 carries the orders; any other status is treated as an error reply whose
            // "error" array is scanned.
            if (status == 1) {
                val orders = OrderResponseParser.parseOrders(
                    OrderResponseParser(bridge),
                    resultJson
                )
                // An empty order list shows nothing and logs no analytics event.
                if (orders.isNotEmpty()) {
                    val intent = Intent(applicationContext, ILSOrdersDialog::class.java)
                        .putExtra("EXTRA_FROM_ILS_OFFER", true)
                        .putParcelableArrayListExtra("EXTRA_ORDERS", orders)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // 5000 is both the ILS offers notification id and the pending intent request code
                    val builder = NotificationBuilder(5000, ChannelId.DEFAULT)
                    builder.contentTitle = applicationContext.getString(R.string.ils_offers_notification_title)
                    builder.contentText = applicationContext.getString(R.string.ils_offers_notification_message)
                    // The notification is given a 60 s timeout.
                    builder.timeoutMs = 60 * 1000L
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same
                    // request code, so the newest order list is shown. FLAG_IMMUTABLE is added
                    // from Android 12 on, where a mutability flag is required.
                    builder.contentIntent = PendingIntent.getActivity(applicationContext, 5000, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) (PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) else PendingIntent.FLAG_UPDATE_CURRENT)
                    // Showing the notification is posted to the main thread rather than done on
                    // the worker's thread.
                    Handler(Looper.getMainLooper()).post { notifier.showNotification(builder) }
                    logAnalyticsEvent(AnalyticsEvent.ILS_OFFER_NOTIF_SHOWN)
                }
            } else {
                val errors = resultJson.optJSONArray("error")
                errors?.let {
                    for (i in 0 until it.length()) {
                        // The first "incorrect_huets" entry logs out and cancels the work; the
                        // break stops further scanning so this happens once.
                        if ("incorrect_huets" == it.getString(i)) {
                            logoutInteractor.logout(applicationContext)
                            WindowUtils.cancelWork(applicationContext)
                            break
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Network, decoding and JSON errors, including getString on a non-string entry, are
            // only printed.
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when "sts" is 1 or 193 and "aa" is anything but 18. A missing "aa" reads
     * as -1, so it counts as accepted.
     */
    fun sendCoordinates(location: Location): Boolean {
        AppUtils.log(TAG, "send_loc")
        val requestType = RequestType.SEND_COORDINATES
        val url = requestType.server.getUrl(requestType)
        val queryBuilder = ApiResult.toRequest(pultApiRepository, requestType)
        queryBuilder.putString("X", GeoTextUtils.formatCoordinate(location.latitude))
        queryBuilder.putString("Y", GeoTextUtils.formatCoordinate(location.longitude))

        // A NaN speed is sent as 0 so the "spd" field always holds a number.
        val speed = if (location.speed.isNaN()) 0f else location.speed
        queryBuilder.putFloat("spd", speed)
        try {
            val resultJson = post2(url, queryBuilder)
            if (resultJson == null) {
                return false
            }
            val resultCode = resultJson.optInt("sts")
            // For -1 the session is ended and the scheduled work cancelled, and then the method
            // falls through to return false, like any other code.
            when (resultCode) {
                -1 -> {
                    logoutInteractor.logout(applicationContext)
                    WindowUtils.cancelWork(applicationContext)
                }
                1, 193 -> {
                    val aa = resultJson.optInt("aa", -1)
                    return aa != 18
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Returns null for a non-200 reply or when decoding fails. It throws IOException on connection
     * errors and JSONException when the decoded text is not a JSON object.
     */
    @Throws(IOException::class, JSONException::class)
    fun post2(url: String, queryBuilder: QueryBuilder): JSONObject? {
        val mUrl = URL(url)
        val bytes = queryBuilder.toString().toByteArray(Charsets.UTF_8)
        AppUtils.log(TAG, queryBuilder.toString())

        val urlConnection = FirebasePerfUrlConnection.instrument(mUrl.openConnection()) as HttpURLConnection

        try {
        urlConnection.connectTimeout = 5000
        urlConnection.readTimeout = 5000
        urlConnection.requestMethod = "POST"
        urlConnection.doOutput = true
        urlConnection.doInput = true
        // The length is the UTF-8 byte count, not the character count, so a two-byte character
        // adds 2.
        urlConnection.setRequestProperty("Content-Length", "" + bytes.size)

        val wr = urlConnection.outputStream
        // Closing the stream through use finishes the request body before the response is read.
        // The connect call below has no effect, since getOutputStream already opened the
        // connection.
        wr.use { it.write(bytes) }

        urlConnection.connect()

        if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {

            val `is` = BufferedReader(InputStreamReader(urlConnection.inputStream))
            val response = `is`.use { it.readText() }

            // The raw body is decoded first, and only the decoded text is parsed.
            val decodedResponse = networkCrypto.decodeResponse(response)

            if (decodedResponse != null) {
                val result = JSONObject(decodedResponse)

                AppUtils.log(TAG, "status=" + urlConnection.responseCode + " " + decodedResponse)
                return result
            } else {
                // When decoding fails, the undecoded body is logged for diagnosis.
                AppUtils.log(TAG, "status=" + urlConnection.responseCode + " " + response)
                return null
            }
        } else {
            AppUtils.log(TAG, "status=" + urlConnection.responseCode)
            return null
        }
        } finally {
            // The connection is released on every path, including when an exception is thrown.
            urlConnection.disconnect()
        }
    }

    companion object {
        private const val TAG = "ILSBackgroundWorker"
    }
}
