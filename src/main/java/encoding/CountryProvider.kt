/*
 * Resolves and caches the device's two-letter country code. resolveCountry runs one lookup on an
 * IO coroutine scope: telephony network ISO, then two IP geolocation services fetched with
 * fetchText, then the SIM ISO as a last resort. The answer is stored in cachedCountry and resolved
 * becomes true, so later calls return the cache without new work. A call that arrives while a
 * lookup runs awaits the same Deferred instead of starting another. detectSimCountry is a separate
 * synchronous check that prefers the SIM ISO over the network ISO.
 */
package encoding

import android.content.Context
import android.telephony.TelephonyManager
import app.base.BaseMvpActivity
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import app.coroutines.CoroutineLauncher
import coroutines.ErrorContext
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import app.form.SwitchedInitializer
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object CountryProvider {
    private val scope = ScopeFactory.create(IoDispatcher.instance + ErrorContext())
    /**
     * Holds the in-flight or last lookup; resolveCountry reuses it only while it is active.
     */
    private var job: Deferred<Any?>? = null
    var cachedCountry: String? = null
    private val primaryLookup = lazy(SwitchedInitializer(3))
    val fallbackLookup = lazy(SwitchedInitializer(4))

    private var isCoordinatesResolved: Boolean = false

    /** Whether a lookup has finished, so cachedCountry holds its answer (null when it found none). */
    val resolved: Boolean
        get() = isCoordinatesResolved

    /**
     * Performs a GET with two-second connect and read timeouts, joining body lines with "\n";
     * returns null on a non-200 status or IOException, and the connection is disconnected in the
     * finally block whatever the outcome.
     */
    fun fetchText(urlString: String): String? {
        try {
            val url = URL(urlString)
            val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
            urlConnection.setAllowUserInteraction(false)
            urlConnection.setInstanceFollowRedirects(true)
            urlConnection.requestMethod = "GET"
            urlConnection.connectTimeout = 2000
            urlConnection.readTimeout = urlConnection.connectTimeout
            try {
            urlConnection.connect()

            if(urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = urlConnection.inputStream
                val br = BufferedReader(InputStreamReader(inputStream))
                var line: String?
                val result = StringBuilder()
                try {
                    while (br.readLine().also { line = it } != null) {
                        result.append(line).append("\n")
                    }
                } finally {
                    inputStream.close()
                }
                return result.toString()
            } else {
                return null
            }
            } finally {
                urlConnection.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    fun detectSimCountry(context: Context): String? {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            var countryIso = tm.simCountryIso
            // Each ISO must be exactly two characters; an empty or other-length value falls
            // through, and any exception yields null.
            if (countryIso.isNotEmpty() && countryIso.length == 2) return countryIso

            countryIso = tm.networkCountryIso

            if (countryIso.isNotEmpty() && countryIso.length == 2) return countryIso

            null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun resolveCountry(context: BaseMvpActivity): String? {
        // A finished lookup is returned even when its answer is null, so a failed lookup is not
        // repeated.
        if (isCoordinatesResolved) {
            return cachedCountry
        }
        job?.let { existing ->
            if (existing.isActive) {
                // Concurrent callers share the running Deferred and get the same answer.
                return existing.await() as String?
            }
        }
        if (job?.isActive == true) {
            return job?.await() as String?
        }
        val launch = scope.async {
            var countryIso: String?
            // Try SIM/Network ISO first
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                countryIso = tm.networkCountryIso
                if (countryIso != null && countryIso.length == 2) return@async countryIso
                // Try SIM ISO as fallback
                countryIso = tm.simCountryIso
            } catch (e: Exception) {
                countryIso = null
            }

            // Try Geolocation via IP as another fallback
            try {
                var json = fetchText("https://ipinfo.io/json")
                if (json != null && json.length > 0) {
                    var country = JSONObject(json).optString("country")
                    if (country.length == 2) return@async country
                }
            } catch (e: Exception) {}

            try {
                var json = fetchText("https://ipapi.co/json/")
                if (json != null && json.length > 0) {
                    val country = JSONObject(json).optString("country")
                    if (country.length == 2) return@async country
                }
            } catch (e: Exception) {}

            // Reached only when neither IP service gave a two-letter code; returns the SIM ISO, or
            // null if the telephony step failed.
            return@async countryIso
        }
        job = launch
        // The cache and flag are set only after await returns, so an exception or cancellation
        // here leaves the lookup unresolved for the next call.
        cachedCountry = launch.await() as String?
        isCoordinatesResolved = true
        return cachedCountry
    }
}
