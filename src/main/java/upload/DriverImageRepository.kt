package upload

import app.build.BuildVariantConfig
import app.crypto.CryptoUtils
import app.di.DriverInfo
import app.form.AppHelpers
import app.key.ApiResult
import app.network2.NetworkClient2
import app.preload.CachedUrl
import app.prefs.AvatarPrefs
import app.query.QueryBuilder
import app.settings.AppSettings
import app.startup.AndroidUtils
import app.state2.ErrorState
import kotlinx.coroutines.withContext
import response.parse.TimerResponseParser
import app.servers.ServerEndpoints
import app.servers.RequestType
import app.dispatch.DispatcherHolder
import app.status.SecondaryStatusResult
import order.state.TimerSnapshot
import server.ServerManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ru.seltetia.android.pult.application.PultApp

class DriverImageRepository(
    val httpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo,
    val prefs: AvatarPrefs
) : ApiResult(repositoryArgumentsProvider) {

    /** The driver's identity that every upload carries. */
    val repositoryArgs: DriverInfo = repositoryArgumentsProvider

    /** Uploads run here, off the caller's thread; one failing upload leaves the others running. */
    private val airplaneZone = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val imageCacheEntry: CachedUrl?
        get() {
            val imgCode = with(repositoryArgs) {
                AppSettings.getString("DRIVER_IMG_CODE", "")
            }

            if (imgCode.isNullOrEmpty()) return null

            val imageSize = AndroidUtils.dpToPx(100f)

            val query = QueryBuilder().apply {
                putInt("ULC", repositoryArgs.getUlcValue())
                putString("app_n", BuildVariantConfig.appName)
                putString("type_query", "get_image_driver_pult")
                putString(
                    "hash",
                    CryptoUtils.md5Hex(repositoryArgs.getDriverId() + "YOUR_HASH_SALT")
                )
                putString("id", repositoryArgs.getDriverId())
                putString("name", "pult")
                putString("pass", "YOUR_API_PASSWORD")
                putInt("w", imageSize)
                putInt("h", imageSize)
                putString("echo_image", "1")
                putString("img_code", imgCode)
            }

            // Cache key suffix, renewed every five days so the photo gets fetched again
            val spDateCounter = prefs.let {
                var lastSpdDate = it.avatarUpdateTimestamp
                if (System.currentTimeMillis() - lastSpdDate > TimeUnit.DAYS.toMillis(5L)) {
                    lastSpdDate = System.currentTimeMillis()
                    it.avatarUpdateTimestamp = lastSpdDate
                }
                lastSpdDate
            }

            val server = ServerManager.withPriorityOffset(
                ServerManager.serverAddress
                    ?: ServerManager.savedServerAddress()
                    ?: ServerEndpoints.getDefault()
            )
            val baseUrl = "http://${server.host}:${server.port}"

            val apiUrl = AppHelpers
                .joinTwo(baseUrl, "/api/api_images_taxi_spb.php?")
            val url = "$apiUrl$query"

            val cid = "driverPhoto${repositoryArgs.getDriverId()}$spDateCounter"

            return CachedUrl(url, cid)
        }

    suspend fun sendLogs(title: String, logs: String): Any? {
        val code = with(repositoryArgs) {
            AppSettings.getString("DRIVER_IMG_CODE", "")
        }
        return if (code.isNullOrEmpty()) {
            ErrorState(IllegalArgumentException("Image code is empty"))
        } else {
            withContext(airplaneZone.coroutineContext) {
                SendLogsLambda(this@DriverImageRepository, code, title, logs).send()
            }
        }
    }

    /**
     * Uploads the screenshot file at [path] for the driver [driverId], off the caller's thread.
     * [attempt] is the caller's try count; it only orders the caller's retries and is not sent.
     */
    suspend fun upload(imgCode: String, driverId: String, sessionId: String, path: String, attempt: Int): Any? =
        withContext(airplaneZone.coroutineContext) {
            SendScreenshotLambda(this@DriverImageRepository, driverId, imgCode, sessionId, java.io.File(path)).send()
        }

    /** Parses the order timer answers of this repository's timer requests. */
    val parser = TimerResponseParser()

    /** The scope holder the repository runs its requests in, made by [ApiResult] as [extra]. */
    val dispatchers: DispatcherHolder
        get() = extra as DispatcherHolder

    /** Loads the server's timer state of the order [orderId] (GRUZ_ORDER_TIMER_GET_STATE). */
    suspend fun fetchOrderTimer(orderId: Long): SecondaryStatusResult {
        val type = RequestType.GRUZ_ORDER_TIMER_GET_STATE
        val query = ApiResult.toRequest(this, type)
        query.putLong("order_id", orderId)
        val response = httpClient.newUpload(ApiResult.toRequestMeta(type), query).loadData()
        return parser.parseResponse3(response)
    }

    /**
     * The timer state of the order [orderId]. A failed request or an answer without a timer
     * throws, so the caller keeps its current state.
     */
    suspend fun loadTimerState(orderId: Long): TimerSnapshot {
        val result = fetchOrderTimer(orderId)
        return result.payload.takeIf { result.isSuccess() }
            ?: throw IllegalStateException("No timer state for order $orderId: ${result.status}")
    }

    constructor(
        httpClient: NetworkClient2,
        repositoryArgumentsProvider: DriverInfo
    ) : this(
        httpClient = httpClient,
        repositoryArgumentsProvider = repositoryArgumentsProvider,
        prefs = AvatarPrefs(PultApp.appContext)
    )
}
