/*
 * Holds the app's SettingsEntity and fills it either from the details cache or from a server load.
 * Until one of those arrives, it hands out settings parsed as defaults. Reads go through
 * getSettingsOrDefault, which starts background initialization while nothing is held. Server loads
 * run as SettingsLoadJob on an IO scope, and each applySettings emits the apply time on events.
 * lastAttemptTime throttles loads and lastSuccessTime drives isFresh, while the most recently
 * constructed object is published as instance.
 */
package app.coroutine

import android.content.Context
import app.api.response.TimedResult
import app.cache.CacheKeys
import app.camera.CameraUtils
import app.logging.Logger2
import app.orders4.SettingsRepository
import app.servers.RequestType
import app.settings3.SettingsEntity
import app.settings3.VideoConfig
import app.cache2.DetailsCache
import app.util.CoroutineContexts
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class PultSettings(
    context: Context,
    val repository: SettingsRepository,
    val logger: Logger2,
) {
    /**
     * Set by applySettings whether the settings came from the cache or the server, and never reset
     * here.
     */
    var isInitialized = false
        internal set
    /**
     * Set by the first cache read and cleared only by a server apply, so after one cache attempt,
     * even a failed one, loadFromCache returns false.
     */
    private var cacheLoading = false

    /**
     * -1 lets the first loadSettings pass the two-minute check, since abs(now - (-1)) is far past
     * two minutes.
     */
    var lastAttemptTime = -1L
    internal var lastSuccessTime = -1L
    @get:JvmName("getSettingsValue")
    var settings: SettingsEntity? = null
    private var loadJob: Deferred<Any?>? = null

    val events = MutableSharedFlow<Long>()
    /**
     * Parsed once, on first use, from an empty JSONObject.
     */
    private val defaultSettings: SettingsEntity by lazy { repository.settingsMapper.parseSettings(JSONObject()) }
    private val scope = CoroutineScope(
        CoroutineContexts.forDispatcher(Dispatchers.IO) + ExceptionHandlerElement(CoroutineExceptionHandler.Key)
    )

    internal fun loadFromCache(): Boolean {
        // Reads the cache only while nothing is held and no cache read has started.
        if (settings == null && !cacheLoading) {
            cacheLoading = true
            val entry = DetailsCache.getCached(CacheKeys.createDetails(RequestType.SETTINGS))
            val cached: TimedResult? = if (entry == null) {
                null
            } else {
                val parser = repository
                // A cached value that is not a JSONObject throws ClassCastException here.
                val json = entry.value as JSONObject
                TimedResult(
                    CameraUtils.parseStatus(json),
                    CameraUtils.parseError(json),
                    parser.settingsMapper.parseSettings(json),
                    entry.timestamp,
                )
            }
            val entity = cached?.data
            if (entity != null) {
                // The non-null check on entity guarantees cached is non-null here.
                lastSuccessTime = cached!!.time
                // The cache timestamp counts as the last attempt, so an entry written one minute
                // ago makes loadSettings return false for one more minute.
                lastAttemptTime = cached.time
                applySettings(entity, true)
                logger.log("PultSettings", "initFromCache Ok")
                return true
            }
            logger.log("PultSettings", "initFromCache Err")
        }
        return false
    }

    val notificationConfig: VideoConfig
        get() = getSettingsOrDefault().appConfiguration

    fun getSettingsOrDefault(): SettingsEntity {
        if (settings == null) {
            // ensureLoaded only launches a job and does not wait for it, so this call usually
            // still returns defaultSettings.
            ensureLoaded()
        }
        return settings ?: defaultSettings
    }

    val settingsOrDefault: SettingsEntity
        @JvmName("settingsOrDefaultValue") get() = getSettingsOrDefault()

    fun getSettings(): SettingsEntity = getSettingsOrDefault()

    fun currentSettings(): SettingsEntity = getSettingsOrDefault()

    /** The settings of the driver's city (they carry its time zone and center). */
    fun currentCity(): SettingsEntity = getSettingsOrDefault()

    fun applySettings(s: SettingsEntity, fromCache: Boolean) {
        if (!fromCache) {
            cacheLoading = false
        }
        isInitialized = true
        settings = s
        // events has no replay or buffer, so emit waits for active collectors and is dropped when
        // there are none; launching keeps that wait off the caller.
        scope.launch(block = SettingsTickerJob(0, this))
    }

    fun ensureLoaded() {
        if (!isInitialized) {
            scope.launch(block = SettingsInitJob(0, this))
        }
    }

    fun refresh() {
        scope.launch(block = SettingsTickerJob(1, this))
    }

    /**
     * A success 30 minutes ago is fresh and one 61 minutes ago is not; abs also treats a timestamp
     * in the future as recent.
     */
    val isFresh: Boolean get() = isInitialized && abs(System.currentTimeMillis() - lastSuccessTime) < TimeUnit.HOURS.toMillis(1)

    // Starts at most one load per two minutes and joins a load that is still running.
    suspend fun loadSettings(delayMillis: Long = 0L): Boolean {
        val timeSinceLastAttempt = abs(System.currentTimeMillis() - lastAttemptTime)
        // lastAttemptTime is stamped when a load starts, so a second call within two minutes
        // returns false at once without awaiting that load; only a job still active after the
        // window is joined.
        if (timeSinceLastAttempt < TimeUnit.MINUTES.toMillis(2L)) {
            return false
        }
        val job = loadJob
        if (job == null || !job.isActive) {
            logger.log("PultSettings", "load")
            lastAttemptTime = System.currentTimeMillis()
            loadJob = scope.async(block = SettingsLoadJob(0, delayMillis, this))
        }
        // For kind 0, the Deferred holds the Boolean that SettingsLoadJob returns.
        return loadJob!!.await() as Boolean
    }

    init {
        // This runs after every property initializer, so instance is set once construction
        // completes, and a later construction replaces it.
        instance = this
    }

    companion object {
        /** The settings of the running app, set when they are created. */
        @JvmStatic
        var instance: PultSettings? = null
            /**
             * Only the init block assigns it.
             */
            private set

        /** Reads the cached settings once, as [PultSettings.loadFromCache] does. */
        @JvmStatic
        fun loadFromCache(settings: PultSettings): Boolean = settings.loadFromCache()

        /** Publishes a timestamp on the settings' events, as every apply does. */
        @JvmStatic
        fun launchTicker(settings: PultSettings) {
            settings.scope.launch(block = SettingsTickerJob(0, settings))
        }
    }
}
