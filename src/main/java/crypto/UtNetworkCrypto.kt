package crypto

import app.prefs.RecaptchaPrefs
import app.ui.binding.PreferencesStore
import app.logging.Logger2
import app.playback.PlaybackController
import app.response.ApiClient
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import app.balance.PultCoroutineTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Caches a key set in memory and preferences. Encryption is always on here, and key generation
 * needs a session token and a phone.
 */
class UtNetworkCrypto(
    private val cryptoRepository: ApiClient,
    private val dataProvider: PreferencesStore,
    private val prefs: RecaptchaPrefs,
    private val logger: Logger2
) : PlaybackController<String>(4) {

    private var generateKeyJob: Deferred<Boolean>? = null
    private val tag = "UtNetworkCrypto"
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + ImageHolder(CoroutineExceptionHandler))

    /**
     * Set when a generation starts. Later callers then wait briefly and check for stored
     * credentials.
     */
    private val keyGenerating = AtomicBoolean(false)
    public override fun isEncryptionEnabled(): Boolean {
        val enabled = true
        return enabled
    }

    private var encKeyId: String? = prefs.key.getStringPreference(RecaptchaPrefs.delegatedProperties[0])
    private var encKey: String? = prefs.keyId.getStringPreference(RecaptchaPrefs.delegatedProperties[1])
    private var aesExpiresAt: Long = prefs.validToTimestamp.getLongPreference(RecaptchaPrefs.delegatedProperties[2])
    private val failureCount = AtomicInteger(0)


    /**
     * Auth failures have no effect here, and no cooldown is applied.
     */
    public override fun onAuthFailed() {

    }

    public override fun clearKeys() {
        encKeyId = null
        val e = RecaptchaPrefs.delegatedProperties[0]
        prefs.key.storeString(e, null as String?)
        encKey = null
        val f = RecaptchaPrefs.delegatedProperties[1]
        prefs.keyId.storeString(f, null as String?)
        val g = RecaptchaPrefs.delegatedProperties[2]
        aesExpiresAt = 0L
        prefs.validToTimestamp.storeLong(g, 0L)
        logger.log(tag, "clearAesKey")
    }

    public override suspend fun fetchKey(s: String): Boolean {

        // A key is already being generated: wait briefly and reuse it if it is ready.
        if (keyGenerating.get()) {
            // After 250 ms, stored credentials count as success. Otherwise the call falls through
            // to the job check below.
            delay(250L)
            if (hasCredentials()) return true
        }

        val job = generateKeyJob
        // Only one generation job runs at a time. Callers that arrive while it is active await
        // that same job.
        if (job == null || !job.isActive) {
            val phone = dataProvider.sessionToken
            val s1 = dataProvider.userPhone
            // Both the session token and the phone must be non-empty. Otherwise no job starts and
            // the call returns false.
            if (phone != null && phone.length != 0 && s1 != null && s1.length != 0) {
                keyGenerating.set(true)
                logger.log(tag, "generateKey")
                val task = PultCoroutineTask(this, phone, s1, null, 11)
                val newJob = scope.async(block = task)
                generateKeyJob = newJob
            } else {
                logger.log(tag, "skip, phone or code empty")
                return false
            }
        }
        // Await rethrows the job's failure to every waiting caller.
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

        // Credentials count only while the absolute expiry lies after the current time. For
        // example, expiry 1000 at time 999 still counts.
        val remaining = aesExpiresAt - System.currentTimeMillis()

        if (hasKeyId && hasIv && remaining > 0L) return true
        else return false
    }
}
