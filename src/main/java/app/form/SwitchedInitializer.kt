/*
 * Builds one of many startup values, chosen by an integer selector, behind a single no-argument
 * function type. Each call to invoke evaluates only the branch for that selector and returns its
 * result as Any?, so callers must cast to the type they expect. Nothing is stored between calls:
 * invoking the same instance twice builds a new value each time, and any caching is up to the
 * caller. The branches produce device descriptions, a root check, remote config, phone templates,
 * permission lists, HTTP clients, cache rules, retry steps, coroutine scopes and date formatters.
 */
package app.form

import android.os.Build
import app.balance.ValueMapper
import app.cache.CacheRule
import app.crypto.CryptoUtils
import app.map2.MapConfig
import app.map2.MapMarkers
import app.map2.MapOverlay
import app.map2.MapRenderer
import app.map3.DgisInitializer
import ru.alneria.sdk.platform.LogLevel
import app.map6.MapsStartup
import app.network2.RequestTimeouts
import app.network2.TimeoutInterceptor
import app.phonemask.format.CountryTemplate
import app.phonemask.format.CountryTemplates
import app.servers.RequestType
import androidx.lifecycle.MutableLiveData
import capture.CaptureConfig
import app.build.BuildConfig
import com.google.android.gms.tasks.Tasks
import app.util.common.CommonUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder as ConfigBuilder
import app.scope.AppDispatchers
import coroutines.ErrorContext
import coroutines.ExceptionHandlers
import coroutines.ScopeFactory
import dispatch.IoDispatcher
import network.SslUtils
import okhttp3.OkHttpClient
import retry.DelayStep
import retry.HandlerElement
import retry.RetryFallback
import retry.RetryStep
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import security.RootDetector
import server.ServerAddress
import serverconfig.ServerSettings
import app.text.StringFormatter
import tgf.core.glide.TGFCoreAppGlideModule
import time.DateFormatter
import timesync.ServerTimeSyncCoroutine
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

class SwitchedInitializer(private val selector: Int) : () -> Any? {
    /**
     * Selectors 0 to 28 each have their own branch. Any other value, including a negative one,
     * falls through to the date-time DateFormatter at the end.
     */
    override fun invoke(): Any? = when (selector) {
        // Keeps a service only when ALLOWED_WCITY contains its lowercased name. The allowed
        // entries must therefore be lowercase to match.
        0 -> DriverRegistrationForm.supportedServices.filter { BuildConfig.ALLOWED_WCITY.contains(it.name.lowercase()) }
        // Finds an apartment mention inside an address. It matches either short or long form, each
        // with an optional dot, at most one whitespace character, then digits, as in "кв.12" or
        // "квартира 5".
        1 -> Regex("(кв\\.?\\s?\\d+)|(квартира\\.?\\s?\\d+)")
        // Tries the POSIX English locale tag first, then English, then the device default, so this
        // branch always returns a locale.
        2 -> runCatching { Locale.forLanguageTag("en-US-POSIX") }.getOrElse { runCatching { Locale.ENGLISH }.getOrElse { Locale.getDefault() } }
        3 -> {
            // Lowercasing with Locale.ROOT keeps the prefix comparison below independent of the
            // device language.
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            val model = Build.MODEL.lowercase(Locale.ROOT)
            when {
                // Empty manufacturer and model give an empty string rather than a lone separator.
                manufacturer.isEmpty() && model.isEmpty() -> ""
                else -> if (model.startsWith(manufacturer)) model else AppHelpers.joinThree(manufacturer, " ", model)
            }
        }
        4 -> {
            // Builds a text report with one KEY=value line per Build field, ending with the SDK
            // level and a trailing newline. Each call writes the value of the previous label
            // followed by the next label.
            val builder = StringFormatter.newBuilder("FINGERPRINT=", Build.FINGERPRINT, "\nMODEL=", Build.MODEL, "\nMANUFACTURER=")
            CommonUtils.appendFour(builder, Build.MANUFACTURER, "\nBRAND=", Build.BRAND, "\nDEVICE=")
            CommonUtils.appendFour(builder, Build.DEVICE, "\nBOARD=", Build.BOARD, "\nHOST=")
            CommonUtils.appendFour(builder, Build.HOST, "\nPRODUCT=", Build.PRODUCT, "\nHARDWARE=")
            CommonUtils.appendFour(builder, Build.HARDWARE, "\nSERIAL=", Build.SERIAL, "\nTAGS=")
            builder.append(Build.TAGS).append("\nSDK=").append(Build.VERSION.SDK_INT).append("\n").toString()
        }
        5 -> run {
            // Check 1: build tags containing "test-keys" mark the device as rooted.
            var result2 = Build.TAGS != null && Build.TAGS.contains("test-keys")
            if (result2) {
                RootDetector.log("m1 ${Build.TAGS}")
            }
            if (!result2) {
                // Check 2: runCatching swallows file-access exceptions, and the first su path that
                // exists returns true from the whole run block.
                runCatching {
                    for (path in RootDetector.suPaths) {
                        if (File(path).exists()) {
                            RootDetector.log("m2 $path")
                            return@run true
                        }
                    }
                }
            }
            if (!result2) {
                var detected = false
                // Check 3: a failed launch of which leaves process a failure, so only a started
                // process is read.
                val process = runCatching {
                    Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
                }
                val process2 = process.getOrNull()
                try {
                    if (process.isSuccess) {
                        detected = runCatching {
                            val reader = BufferedReader(InputStreamReader(process2!!.inputStream))
                            // Any output line means which located su. A read error counts as not
                            // found.
                            reader.readLine() != null
                        }.getOrElse {
                            false
                        }
                        if (detected) {
                            RootDetector.log("m3")
                        }
                    }
                } finally {
                    // The process is destroyed even when reading throws, so no child process is
                    // left running.
                    process2?.destroy()
                }
                if (!detected) {
                    return@run false
                }
                result2 = true
            }
            return@run result2
        }
        6 -> {
            // The remote config of the default app, namespace "firebase".
            val instance = FirebaseRemoteConfig.getInstance()
            // ValueMapper(6) fills in the settings builder before build() is called.
            val settingsInit = ValueMapper(6)
            val builder = ConfigBuilder()
            settingsInit.invoke(builder)
            val settings = builder.build()
            // The settings call runs asynchronously and is not awaited, so the instance is
            // returned before the new settings may have taken effect.
            instance.setConfigSettingsAsync(settings)
            instance
        }
        // Prefers the template from CountryTemplates with ISO code "ru" and builds an equivalent
        // one only when none is found.
        7 -> CountryTemplates.all.find { it.countryIsoCode == "ru" } ?: CountryTemplate(
            0,
            "Russia",
            "\u0420\u043e\u0441\u0441\u0438\u044f",
            "Россия",
            "ru",
            "7",
            "7 (###) ###-##-##",
            11,
            11,
            listOf<String>("73", "74", "75", "78", "79", "7000")
        )
        8 -> {
            arrayListOf("time.google.com")
            val servers = arrayListOf("time.google.com", "0.ru.pool.ntp.org", "1.ru.pool.ntp.org", "ntp0.NL.net", "ntp2.vniiftri.ru", "ntp.ix.ru")
            // The time-sync coroutine tries the listed servers through CaptureConfig.
            ServerTimeSyncCoroutine(CaptureConfig(servers))
        }
        9 -> Unit
        10 -> ArrayList<String>().apply {
            // Background location is only requested as a separate permission from API 29 (Q)
            // onward, so it is added only there, ahead of fine location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                add("android.permission.ACCESS_BACKGROUND_LOCATION")
            }
            add("android.permission.ACCESS_FINE_LOCATION")
        }
        11 -> listOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        12 -> {
            LogLevel.OFF
            // DgisInitializer receives a callback that forwards its argument to ValueMapper(15).
            DgisInitializer { ValueMapper(15)(it) }
        }
        13 -> MapsStartup()
        14 -> MapRenderer()
        15 -> MapOverlay()
        16 -> MapConfig()
        17 -> MapMarkers()
        // Maps each request type to a cache key, a lifetime in milliseconds and optional extra
        // settings. For example, TimeUnit.DAYS.toMillis(3) is 259,200,000 ms. Entries without a
        // third argument or requiredField use the CacheRule defaults.
        18 -> mapOf(
            RequestType.QUANETRO_GET_B2_TARIFFS to CacheRule("taximeterB2Tariffs", TimeUnit.DAYS.toMillis(3), 186),
            RequestType.DRIVER_INFO to CacheRule("driverInfo", TimeUnit.DAYS.toMillis(1), 91),
            RequestType.GET_FUEL_CARD_BALANCE to CacheRule("fuelCardBalance", TimeUnit.SECONDS.toMillis(30), 106),
            RequestType.PULT_GET_PHONES_DEPARTMENTS to CacheRule("departmentsPhones", TimeUnit.DAYS.toMillis(1), requiredField = "ph_dep"),
            RequestType.GET_WORK_EXPERIENCE_SETT to CacheRule("workExperienceSett", TimeUnit.DAYS.toMillis(1), 197),
            RequestType.GET_GF_MOTIVATION to CacheRule("gfMotivation", TimeUnit.DAYS.toMillis(5), 225),
            RequestType.RATE_FRANCH_GET_QUESTIONS to CacheRule("rateFranchQuestions", TimeUnit.DAYS.toMillis(1), 218),
            RequestType.Z1 to CacheRule("getPultSettings", TimeUnit.DAYS.toMillis(1), requiredField = "plt_sett"),
            RequestType.GET_DRIVER_AP_RATING_HISTORY to CacheRule("apRatingHistory", TimeUnit.MINUTES.toMillis(10)),
            RequestType.PULT_GET_BREACHES to CacheRule("driverViolations", TimeUnit.HOURS.toMillis(1)),
            RequestType.GET_PULT_PAY_WAITING_TARIFFS to CacheRule("priteNiaTariffs", TimeUnit.HOURS.toMillis(3)),
            RequestType.PULT_GET_DR_RATING_STAT to CacheRule("getDrRatingStat", TimeUnit.HOURS.toMillis(1)),
            RequestType.PULT_GET_PART_OF_CLIENT_AND_DRIVER_PHONE to CacheRule("getPartOfClAndDrPhone", TimeUnit.HOURS.toMillis(12))
        )
        19 -> {
            // The stored values are decoded before use. A port or second number that does not
            // parse as an integer falls back to 0 or 0x55, and 443 is passed as a fixed argument.
            val uRes = ServerSettings.encodedValues
            ServerAddress(
                CryptoUtils.decodeText(uRes[0]),
                CryptoUtils.decodeText(uRes[1]).toIntOrNull() ?: 0,
                443,
                CryptoUtils.decodeText(uRes[2]).toIntOrNull() ?: 0x55,
                false
            )
        }
        20 -> {
            TGFCoreAppGlideModule.okHttpClientLazy
            val builder = OkHttpClient.Builder()
            // SslUtils must configure the builder before build(), since the built client cannot be
            // changed.
            SslUtils.setup(builder)
            builder.build()
        }
        // Starts the live data with an empty LinkedList so observers never see null.
        21 -> MutableLiveData(LinkedList<Any?>())
        22 -> SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
        23 -> {
            DriversQueueDetailingActivity.DEFAULT_POSITION
            Unit
        }
        // Every phase, and the whole call, is capped at 8000 ms. Failed connections are not
        // silently retried, and the shared connection pool from RequestTimeouts is reused.
        24 -> OkHttpClient.Builder()
            .connectTimeout(8000L, TimeUnit.MILLISECONDS)
            .writeTimeout(8000L, TimeUnit.MILLISECONDS)
            .readTimeout(8000L, TimeUnit.MILLISECONDS)
            .callTimeout(8000L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .connectionPool(RequestTimeouts.connectionPool)
            .addInterceptor(TimeoutInterceptor())
            .build()
        // Six delay steps roughly double, 30, 60, 120, 240, 480, then jump to 1440. RetryFallback
        // is the last step, used once they are exhausted.
        25 -> arrayOf<RetryStep>(
            DelayStep(30),
            DelayStep(60),
            DelayStep(120),
            DelayStep(240),
            DelayStep(480),
            DelayStep(1440),
            RetryFallback()
        )
        26 -> {
            val job = ErrorContext()
            AppDispatchers.dispatcher
            val context = job.plus(IoDispatcher.instance)
            // The scope combines the ErrorContext job, the IO dispatcher and the shared exception
            // handler. A failing coroutine therefore reaches ExceptionHandlers.instance instead of
            // throwing unhandled.
            ScopeFactory.create(context.plus(HandlerElement(ExceptionHandlers.instance)))
        }
        // A set of device identifiers, checked by membership.
        27 -> hashSetOf("infinix-x6516")
        // A stricter client: each phase gets 2 seconds, but the whole call cannot exceed 4
        // seconds. For example, a 2 s connect plus a 2 s read already uses the full budget.
        28 -> OkHttpClient.Builder()
            .callTimeout(4L, TimeUnit.SECONDS)
            .connectTimeout(2L, TimeUnit.SECONDS)
            .writeTimeout(2L, TimeUnit.SECONDS)
            .readTimeout(2L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        else -> DateFormatter("yyyy-MM-dd HH:mm:ss")
    }
}
