import android.content.Context
import android.location.Location
import android.os.SystemClock

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import ru.alneria.sdk.Logger
import ru.alneria.sdk.positioning.radar.RadarApiSettings
import ru.alneria.sdk.positioning.radar.internal.CellTowerDataCollector
import ru.alneria.sdk.positioning.radar.internal.GeolocationDataCollector
import ru.alneria.sdk.positioning.radar.internal.IpAddressDataCollector
import ru.alneria.sdk.positioning.radar.internal.RadarGeolocationClient
import ru.alneria.sdk.positioning.radar.internal.WifiDataCollector

/**
 * Сервис определения местоположения на основе Radar API.
 *
 * Поллит Radar Location API с интервалом, заданным настройками [RadarApiSettings.ON.idlePollTimeoutMs]
 * и передаёт полученное местоположение через коллбэки [onLocationChanged].
 *
 * @param context Context приложения (для сбора данных с датчиков)
 * @param settings Настройки Radar API (apiKey, baseUrl, idlePollTimeoutMs и т.д.)
 * @param coroutineScope CoroutineScope для запуска поллинга и HTTP-запросов
 * @param onLocationChanged коллбэк с результатом определения местоположения
 * @param onError коллбэк для ошибок
 * @param lastLocationProvider провайдер последнего известного местоположения
 */
class RadarLocationService(
    context: Context,
    private val settings: RadarApiSettings.ON,
    private val coroutineScope: CoroutineScope,
    private val onLocationChanged: (Location) -> Unit,
    private val onError: (Exception) -> Unit,
    private val lastLocationProvider: () -> Location?
) : AutoCloseable {
    /**
     * Коллектор WiFi данных.
     */
    private val wifiCollector = WifiDataCollector(context, coroutineScope = coroutineScope)
    /**
     * Коллектор данных геолокации с датчиков устройства.
     */
    private val geolocationCollector: GeolocationDataCollector
    /**
     * Клиент для запросов к Radar Geolocation API.
     */
    private val geolocationClient: RadarGeolocationClient
    /**
     * Активен ли сервис
     */
    private var active = false
    /**
     * Текущий интервал поллинга в миллисекундах.
     * По умолчанию берётся из настроек idlePollTimeoutMs.
     */
    private var pollIntervalMs = settings.idlePollTimeoutMs
    /**
     * Корутина, которая поллит API
     */
    private var pollingJob: Job? = null

    /** True while the service is active; the polling loop runs as long as it stays true. */
    val isRunning: Boolean
        get() = active

    /** The current wait between two polls, in milliseconds. */
    val interval: Long
        get() = pollIntervalMs

    /** Runs one geolocation request. */
    suspend fun poll() = fetchGeolocation()

    /** Hands a failed poll to the error callback. */
    fun onError(e: Exception) = this.onError.invoke(e)

    /**
     * The collector merges WiFi, cell tower and IP sources; the client uses settings for key, URL,
     * app id and HTTP.
     */
    init {
        val tmWrapper = CellTowerDataCollector(context)
        val ipWrapper = IpAddressDataCollector(context)

        geolocationCollector = GeolocationDataCollector(
            wifiCollector,
            tmWrapper,
            ipWrapper
        )
        geolocationClient = RadarGeolocationClient(
            settings.apiKey,
            settings.baseUrl,
            settings.appId,
            settings.httpClient
        )

        Logger.i("RadarLocationService initialized")
    }

    /**
     * Выполняет однократный запрос геолокации к Radar API.
     */
    private suspend fun fetchGeolocation() {
        try {
            // Собираем данные с датчиков
            val geolocationRequest = geolocationCollector.collectGeolocationRequest(lastLocationProvider())

            // A null request means nothing changed enough, so no API call is made and no callback
            // fires this cycle.
            if (geolocationRequest == null) {
                Logger.v("Skipping Radar API request - no significant sensor changes")
                return
            }

            // Запрос к Radar API
            val result = geolocationClient.getGeolocation(geolocationRequest)
            // A success without a location fires no callback; a failure is wrapped in an Exception
            // carrying the error text.
            result.fold(
                { response ->
                    val radarLocation = response.location
                    if (radarLocation != null) {
                        // Создаём Location из ответа Radar
                        val radarAndroidLocation = Location("radar").apply {
                            latitude = radarLocation.latitude
                            longitude = radarLocation.longitude
                            accuracy = radarLocation.accuracy
                            // Wall-clock time at receipt, not when the server computed the
                            // position.
                            time = System.currentTimeMillis()
                            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        }

                        onLocationChanged(radarAndroidLocation)
                    }
                },
                { error ->
                    onError(Exception("Radar API error: $error"))
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Exceptions are reported instead of rethrown, so one failed cycle does not end the
            // polling loop.
            onError(e)
        }
    }

    /**
     * Устанавливает интервал поллинга.
     *
     * При изменении интервала корутина поллинга перезапускается с новым таймаутом.
     *
     * @param intervalMs интервал между запросами геолокации в миллисекундах
     */
    fun setPollIntervalMs(intervalMs: Long) {
        // An unchanged interval returns early, so there is no restart and no log line.
        if (pollIntervalMs == intervalMs) return
        // Stored even when inactive; in that case no loop is started here.
        pollIntervalMs = intervalMs

        // Если сервис активен — перезапускаем корутину с новым таймаутом
        if (active) {
            pollingJob?.cancel()
            pollingJob?.cancel()
            pollingJob = coroutineScope.launch {
                // The loop fetches immediately, so changing the interval triggers an extra request
                // right away.
                while (isActive) {
                    fetchGeolocation()
                    // The delay follows each fetch, so the period is fetch time plus interval:
                    // 5000 ms plus a 300 ms request gives about 5.3 s.
                    delay(pollIntervalMs)
                }
            }
        }

        Logger.i("Radar polling interval set to ${intervalMs} ms")
    }

    /**
     * Деактивирует сервис
     */
    override fun close() {
        // Repeated close calls do nothing, so wifiCollector.stop() runs once per activation.
        if (!active) return
        
        wifiCollector.stop()

        active = false
        // The loop ends at its next delay or isActive check.
        pollingJob?.cancel()
        pollingJob = null
        Logger.i("RadarLocationService deactivated")
    }
}
