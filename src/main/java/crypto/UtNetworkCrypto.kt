/*
 * Obtains a session key through a key exchange sent with the phone-confirmation request, using the
 * login and password read from PreferencesStore. fetchKey launches at most one generateKey
 * coroutine at a time under a lock, and every caller awaits that same Deferred. The derived key,
 * its server id and its expiry are kept in memory and mirrored in RecaptchaPrefs, so a key
 * survives a restart. The keyGenerating flag lets callers that arrive mid-generation wait briefly
 * and return early once hasCredentials turns true.
 */
package crypto

import app.prefs.RecaptchaPrefs
import app.ui.binding.PreferencesStore
import app.logging.Logger2
import app.playback.PlaybackController
import listeners.PlaybackListener
import app.response.ApiClient
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay

class UtNetworkCrypto(
    private val cryptoRepository: ApiClient,
    private val dataProvider: PreferencesStore,
    private val prefs: RecaptchaPrefs,
    private val logger: Logger2
) : PlaybackController(4), PlaybackListener {

    /**
     * The generation in flight or the last one finished. fetchKey launches a new one only when
     * this is null or no longer active, so concurrent callers share one result.
     */
    private var generateKeyJob: Deferred<Boolean>? = null
    private val tag = "UtNetworkCrypto"
    /**
     * SupervisorJob keeps one failed generation from cancelling the scope, so later fetchKey calls
     * can still launch. The IO dispatcher runs the network call.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + BookOrderView(CoroutineExceptionHandler))

    /**
     * Set just before a generation is launched and cleared in generateKey's finally block.
     * fetchKey reads it outside the lock.
     */
    private val keyGenerating = AtomicBoolean(false)
    /**
     * Reports encryption as enabled in every case.
     */
    public override fun isEncryptionEnabled(): Boolean {
        val enabled = true
        return enabled
    }

    /**
     * Restored from prefs at construction. encKeyId holds the derived key itself and encKey holds
     * the server's key id, matching how generateKey fills them and what getKey and getKeyId
     * return.
     */
    private var encKeyId: String? = prefs.aesKey
    private var encKey: String? = prefs.aesKeyId
    private var aesExpiresAt: Long = prefs.aesKeyValidToTimestamp
    private val failureCount = AtomicInteger(0)


    public override fun onAuthFailed() {

    }

    /**
     * Memory and prefs are cleared together so a restart cannot restore the void key. The zero
     * expiry also makes hasCredentials false.
     */
    public override fun clearKeys() {
        encKeyId = null
        prefs.aesKey = null
        encKey = null
        prefs.aesKeyId = null
        aesExpiresAt = 0L
        prefs.aesKeyValidToTimestamp = 0L
        logger.log(tag, "clearAesKey")
    }

    public override suspend fun fetchKey(s: String?): Boolean {

        // A key is already being generated: wait briefly and reuse it if it is ready.
        if (keyGenerating.get()) {
            // If another caller's generation is running, this waits 250 ms. If valid credentials
            // exist by then it returns true; otherwise it falls through and either awaits the
            // still-active job or starts a new one.
            delay(250L)
            if (hasCredentials()) return true
        }

        // The lock makes the check-and-launch atomic, so two callers cannot both start a
        // generation.
        synchronized(this) {
            val job = generateKeyJob
            if (job == null || !job.isActive) {
                val phone = dataProvider.login
                val s1 = dataProvider.password
                // Both values must be non-empty. Otherwise no request is sent and false is
                // returned, even if a valid key is already stored.
                if (phone != null && phone.length != 0 && s1 != null && s1.length != 0) {
                    // Set before launching so callers arriving before the coroutine starts still
                    // see a generation in progress.
                    keyGenerating.set(true)
                    logger.log(tag, "generateKey")
                    val newJob = scope.async { generateKey(phone, s1) }
                    generateKeyJob = newJob
                } else {
                    logger.log(tag, "skip, phone or code empty")
                    return false
                }
            }
        }
        // Awaiting outside the lock keeps other callers from blocking on it. The block above
        // always leaves a job set unless it already returned.
        return checkNotNull(generateKeyJob).await()
    }

    /**
     * Agrees a new UT key with the server, confirming the registration phone and SMS code, and
     * stores it with its id and expiry. Codes -405 to -407 mean the stored key is void, and it is
     * dropped. The generating flag is cleared however it ends.
     */
    private suspend fun generateKey(phone: String, code: String): Boolean {
        return try {
            // A fresh KeyExchange is used for every attempt. Its base, modulus and public value
            // are sent as their toString forms.
            val exchange = KeyExchange()
            val result = cryptoRepository.confirmPhone(
                phone,
                code,
                exchange.base.toString(),
                exchange.modulus.toString(),
                exchange.publicValue.toString()
            )
            // An OK answer with an empty payload or key id returns false without counting a
            // failure.
            if (result.isOk) {
                if (result.payload.isNotEmpty() && result.keyId.isNotEmpty()) {
                    failureCount.set(0)
                    // The key comes from the server's payload combined with the same KeyExchange
                    // whose values were sent.
                    val key = exchange.sharedKey(result.payload)
                    encKeyId = key
                    prefs.aesKey = key
                    encKey = result.keyId
                    prefs.aesKeyId = result.keyId
                    // The lifetime comes in seconds.
                    val expiresAt = result.ttl * 1000 + System.currentTimeMillis()
                    // For example, a ttl of 3600 gives an expiry 3,600,000 ms after now.
                    aesExpiresAt = expiresAt
                    prefs.aesKeyValidToTimestamp = expiresAt
                    logger.log(tag, "generateKey Ok")
                    true
                } else {
                    false
                }
            } else {
                // Codes -405 to -407 drop the stored key; any other code increments failureCount.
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
            // Rethrown so cancellation propagates instead of being turned into a plain false
            // result.
            throw e
        } catch (e: Exception) {
            logger.log(tag, "generateKey ${e.message}")
            false
        } finally {
            // Runs on success, failure and cancellation alike, so the flag never stays set.
            keyGenerating.set(false)
        }
    }

    public override fun getKey(): String? {
        return encKeyId
    }

    public override fun getKeyId(): String? {
        return encKey
    }

    /**
     * True only when both values are non-empty and the expiry is strictly in the future. After
     * clearKeys the expiry is 0, so the result is false.
     */
    public override fun hasCredentials(): Boolean {
        val j = encKeyId
        val hasKeyId = j != null && j.length > 0

        val k = encKey
        val hasIv = k != null && k.length > 0

        val remaining = aesExpiresAt - System.currentTimeMillis()

        if (hasKeyId && hasIv && remaining > 0L) return true
        else return false
    }
}
