package crypto

import app.logging.Logger2
import app.playback.PlaybackController
import listeners.PlaybackListener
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
import kotlin.coroutines.cancellation.CancellationException

/**
 * Caches one key set in memory, mirrored in preferences. Encryption is paused for a cooldown after
 * an auth failure.
 */
class NetworkCryptoManager(
    private val cryptoRepository: ApiClient,
    private val prefs: AesKeyPrefs,
    val logger: Logger2
) : PlaybackController(4), PlaybackListener {

    private var generateKeyJob: Deferred<Boolean>? = null
    val tag = "NetworkCrypto"
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + BookOrderView(CoroutineExceptionHandler))

    /**
     * Cooldown length: 10 minutes is 600000 ms.
     */
    private val keyRefreshInterval = TimeUnit.MINUTES.toMillis(10L)
    private val keyMaxAge = TimeUnit.HOURS.toMillis(12L)
    private var encKeyId: String? = prefs.aesKey
    private var encKey: String? = prefs.aesKeyId
    private var aesExpiresAt: Long = prefs.aesKeyValidToTimestamp
    private var aesEnabled: Boolean = true
    /**
     * Zero means no cooldown is set, so isEncryptionEnabled re-enables encryption at once.
     */
    private var aesExpiry: Long = 0L
    private val failureCount = AtomicInteger(0)

    // The members under the names the key agreement (C6.l_2 kind 20) reads them by.
    val failures: AtomicInteger
        get() = failureCount

    val storage: AesKeyPrefs
        get() = prefs

    val authApi: ApiClient
        get() = cryptoRepository

    var sessionKey: String?
        get() = encKeyId
        set(value) { encKeyId = value }

    var sessionId: String?
        get() = encKey
        set(value) { encKey = value }

    var expiresAt: Long
        get() = aesExpiresAt
        set(value) { aesExpiresAt = value }

    /** The reason [reset] is given when the server says the stored key has expired (-407). */
    val expiredState = "expired"

    /** The reason [reset] is given when the server rejects the stored key (-405, -406). */
    val invalidState = "invalid"

    /** Drops the stored key after the server voided it for [state]. */
    fun reset(state: String) {
        logger.log(tag, "key $state")
        clearKeys()
    }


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
        prefs.aesKey = null
        encKey = null
        prefs.aesKeyId = null
        // Resetting the expiry to 0 makes hasCredentials report false until a new key is stored.
        aesExpiresAt = 0L
        prefs.aesKeyValidToTimestamp = 0L
        logger.log(tag, "clearAesKey")
    }

    public override suspend fun fetchKey(s: String?): Boolean {
        // After two failures, reset the counter and pause encryption for a while.
        if (failureCount.get() >= 2) {
            failureCount.set(0)
            setCooldown(keyRefreshInterval)
            return false
        }

        synchronized(this) {
            val job = generateKeyJob
            // Concurrent callers share one running job. A new job starts only when none exists or the
            // last one has finished.
            if (job == null || !job.isActive) {
                val s2 = "generateKey, from $s"
                logger.log(tag, s2)
                val newJob = scope.async { generateKey(s) }
                generateKeyJob = newJob
            }
        }
        // Every caller awaits the same Deferred, so all get the same result. A failure in the job
        // is rethrown here.
        return checkNotNull(generateKeyJob).await()
    }

    /**
     * Agrees a new key with the server and stores it with its id and expiry. An empty answer counts
     * as not generated; codes -405 to -407 mean the stored key is void, and it is dropped; any other
     * failure counts towards the cooldown that fetchKey applies.
     */
    private suspend fun generateKey(from: String?): Boolean {
        return try {
            val exchange = KeyExchange()
            val result = cryptoRepository.requestKeyExchange(
                exchange.base.toString(),
                exchange.modulus.toString(),
                exchange.publicValue.toString(),
                from
            )
            if (result.isOk) {
                if (result.payload.isNotEmpty() && result.keyId.isNotEmpty()) {
                    failureCount.set(0)
                    val key = exchange.sharedKey(result.payload)
                    encKeyId = key
                    prefs.aesKey = key
                    encKey = result.keyId
                    prefs.aesKeyId = result.keyId
                    // The lifetime comes in seconds.
                    val expiresAt = result.ttl * 1000 + System.currentTimeMillis()
                    aesExpiresAt = expiresAt
                    prefs.aesKeyValidToTimestamp = expiresAt
                    logger.log(tag, "generateKey Ok")
                    true
                } else {
                    false
                }
            } else {
                when (result.code) {
                    -407, -406, -405 -> clearKeys()
                    else -> {
                        logger.log(tag, "generateKey Error")
                        failureCount.incrementAndGet()
                    }
                }
                false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.log(tag, "generateKey ${e.message}")
            false
        }
    }

    public override fun getKey(): String? {
        return encKeyId
    }

    public override fun getKeyId(): String? {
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
