package crypto

import app.coroutines.SuspendingTaskLambda
import app.logging.Logger2
import app.playback.PlaybackController
import app.prefs.AesKeyPrefs
import app.response.ApiClient
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * Caches one key set in memory, mirrored in preferences. Encryption is paused for a cooldown after
 * an auth failure.
 */
class NetworkCryptoManager(
    private val cryptoRepository: ApiClient,
    private val prefs: AesKeyPrefs,
    private val logger: Logger2
) : PlaybackController<String>(4) {

    private var generateKeyJob: Deferred<Boolean>? = null
    private val tag = "NetworkCrypto"
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + BookOrderView(CoroutineExceptionHandler))

    /**
     * Cooldown length: 10 minutes is 600000 ms.
     */
    private val keyRefreshInterval = TimeUnit.MINUTES.toMillis(10L)
    private val keyMaxAge = TimeUnit.HOURS.toMillis(12L)
    private var encKeyId: String? = prefs.key.getStringPreference(AesKeyPrefs.delegatedProperties[0])
    private var encKey: String? = prefs.keyId.getStringPreference(AesKeyPrefs.delegatedProperties[1])
    private var aesExpiresAt: Long = prefs.validToTimestamp.getLongPreference(AesKeyPrefs.delegatedProperties[2])
    private var aesEnabled: Boolean = true
    /**
     * Zero means no cooldown is set, so isEncryptionEnabled re-enables encryption at once.
     */
    private var aesExpiry: Long = 0L
    private val failureCount = AtomicInteger(0)


    public override fun isEncryptionEnabled(): Boolean {
        // Re-enable encryption once the cooldown has passed.
        if (!aesEnabled) {
            if (aesExpiry == 0L || System.currentTimeMillis() >= aesExpiry) {
                aesEnabled = true
                logger.log(tag, "aesEnabled = true")
            }
        }
        return aesEnabled
    }

    public override fun onAuthFailed() {
        setCooldown(keyRefreshInterval)
    }

    /**
     * The cooldown counts from now. A 600000 ms cooldown set at time T keeps encryption off until
     * T + 600000.
     */
    public fun setCooldown(cooldown: Long) {
        aesEnabled = false
        aesExpiry = System.currentTimeMillis() + cooldown
    }

    public override fun clearKeys() {
        encKeyId = null
        val e = AesKeyPrefs.delegatedProperties[0]
        prefs.key.storeString(e, null as String?)
        encKey = null
        val f = AesKeyPrefs.delegatedProperties[1]
        prefs.keyId.storeString(f, null as String?)
        val g = AesKeyPrefs.delegatedProperties[2]
        // Resetting the expiry to 0 makes hasCredentials report false until a new key is stored.
        aesExpiresAt = 0L
        prefs.validToTimestamp.storeLong(g, 0L)
        logger.log(tag, "clearAesKey")
    }

    public override suspend fun fetchKey(s: String): Boolean {
        // After two failures, reset the counter and pause encryption for a while.
        if (failureCount.get() >= 2) {
            failureCount.set(0)
            setCooldown(keyRefreshInterval)
            return false
        }

        val job = generateKeyJob
        // Concurrent callers share one running job. A new job starts only when none exists or the
        // last one has finished.
        if (job == null || !job.isActive) {
            val s2 = "generateKey, from $s"
            logger.log(tag, s2)
            val crypto = SuspendingTaskLambda(this, s, null, 20)
            val newJob = scope.async(block = crypto)
            generateKeyJob = newJob
        }
        // Every caller awaits the same Deferred, so all get the same result. A failure in the job
        // is rethrown here.
        return checkNotNull(generateKeyJob).await()
    }

    public override fun getKey(): String? {
        return encKeyId
    }

    public override fun getIv(): String? {
        return encKey
    }

    public override fun hasCredentials(): Boolean {
        val j = encKeyId
        val hasKeyId = j != null && j.length > 0

        val k = encKey
        val hasIv = k != null && k.length > 0

        // The expiry is an absolute timestamp, and credentials count only while it lies in the
        // future. For example, expiry 1000 at time 999 leaves 1 ms.
        val remaining = aesExpiresAt - System.currentTimeMillis()

        if (hasKeyId && hasIv && remaining > 0L) return true
        else return false
    }
}
