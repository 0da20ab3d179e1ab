/*
 * Holds one SDK context, built on the first call to initialize and handed out by context(), which
 * throws until then. The first initialize sets up logging, the default executor and the global
 * application context, then makes sure the native map library is loaded. It loads the library
 * through the system loader or, if that fails, extracts it from the APK into a private directory
 * and loads it by path. Only then does it build the context from the options and app info and
 * register the low-memory handler. Later calls skip all of this, return the stored context and
 * ignore their arguments.
 */
package ru.alneria.sdk

import android.os.Build
import android.util.Log
import archive.ZipLibraryEntry
import errors.ExceptionWrapper
import filter.LibFileFilter
import installer.AppModule
import app.di2.QrPayUtils
import ru.alneria.sdk.map.GlobalMapOptions
import ru.alneria.sdk.platform.AudioDriver
import ru.alneria.sdk.platform.HttpClient
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.platform.KeyFromAsset
import ru.alneria.sdk.platform.KeySource
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LowMemoryHandler
import ru.alneria.sdk.platform.UiThreadExecutor
import ru.alneria.sdk.platform.VendorConfig
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * Main entrypoint of the SDK
 */
object DGis {
    /**
     * Null until the first initialize call finishes; after that it is never reassigned.
     */
    private var sdkContext: Context? = null

    /**
     * Registered with the application context only once, right after the SDK context is created.
     */
    private var lowMemoryHandler = LowMemoryHandler()

    /**
     * Получить сконфигурированный контекст для использования в других объектах SDK.
     */
    @JvmStatic
    fun context(): Context = sdkContext ?: throw RuntimeException("you need initialize DGis SDK first")

    /**
     * Version text is "versionName(versionCode)", so name 2.1 with code 45 gives "2.1(45)", and a
     * null versionName gives "(45)".
     */
    private fun android.content.Context.getAppInfo() = this.packageManager.getPackageInfo(packageName, 0).run {
        VendorAppInfo(
            this@getAppInfo.packageName,
            "${this.versionName ?: ""}($versionCode)"
        )
    }

    /**
     * Получить сконфигурированный контекст для использования в других объектах SDK.
     * @param appContext
     * Контекст приложения. Нужен для определения некоторых свойств приложения.
     *
     * @param httpOptions
     * Настройки сетевого взаимодействия.
     *
     * @param logOptions
     *  Настройки логгирования.
     *
     * @param vendorConfig
     *  Настройки SDK.
     *
     * @param keySource
     * Ключ SDK.
     *
     * @param dataCollectConsent
     * Согласие на сбор данных SDK.
     *
     * @param platformHttpClient
     *  Платформенный HTTP клиент.
     *
     * @param platformAudioDriver
     * Платформенный аудио драйвер.
     *
     * @param mapOptions
     * Настройки карт.
     *
     * @return Контекст.
     */
    @JvmStatic
    fun initialize(
        appContext: android.content.Context,
        httpOptions: HttpOptions = HttpOptions(),
        logOptions: LogOptions = LogOptions(LogLevel.WARNING),
        vendorConfig: VendorConfig = VendorConfig(),
        keySource: KeySource = KeySource(KeyFromAsset("dgissdk.key")),
        dataCollectConsent: PersonalDataCollectionConsent = PersonalDataCollectionConsent.GRANTED,
        platformHttpClient: HttpClient? = null,
        platformAudioDriver: AudioDriver? = null,
        mapOptions: GlobalMapOptions = GlobalMapOptions(),
    ): Context {
        // Only the first call does setup; any later call falls through to the return with the
        // stored context.
        if (sdkContext == null) {
            Logger.init(logOptions)
            setDefaultExecutor(UiThreadExecutor)

            setGlobalApplicationContext(appContext)

            // Load the native library; if the system loader fails, extract it from the APK and load it from there
            val linker = QrPayUtils(13)
            if (appContext == null) {
                throw IllegalArgumentException("Given context is null")
            }
            QrPayUtils.log("Beginning load of %s...", "dgismap-12.8.1")
            // A name in this set skips loading entirely, and a name is added only after a load
            // succeeds.
            val loadedLibraries = linker.loadedLibraries as HashSet<String>
            if (loadedLibraries.contains("dgismap-12.8.1")) {
                QrPayUtils.log("%s already loaded previously!", "dgismap-12.8.1")
            } else {
                try {
                    // The system loader searches the app's native library path; an
                    // UnsatisfiedLinkError sends control to the extraction path below.
                    System.loadLibrary("dgismap-12.8.1")
                    loadedLibraries.add("dgismap-12.8.1")
                    QrPayUtils.log("%s (%s) was loaded normally!", "dgismap-12.8.1", null)
                } catch (e: UnsatisfiedLinkError) {
                    QrPayUtils.log("Loading the library normally failed: %s", Log.getStackTraceString(e))
                    QrPayUtils.log("%s (%s) was not loaded normally, re-linking...", "dgismap-12.8.1", null)
                    // If the extracted copy already exists from an earlier run, extraction is
                    // skipped and that file is loaded directly.
                    val workaroundFile = linker.getWorkaroundLibFile(appContext)
                    if (!workaroundFile.exists()) {
                        // getDir with mode 0 opens the private "lib" directory, creating it if
                        // needed.
                        val libDir = appContext.getDir("lib", 0)
                        val currentFile = linker.getWorkaroundLibFile(appContext)
                        val libraryName = System.mapLibraryName("dgismap-12.8.1")
                        // Delete other matching library files in the lib directory
                        val matchingFiles = libDir.listFiles(LibFileFilter(libraryName, 0))
                        if (matchingFiles != null) {
                            for (matchingFile in matchingFiles) {
                                if (matchingFile.absolutePath != currentFile.absolutePath) {
                                    matchingFile.delete()
                                }
                            }
                        }
                        // An empty SUPPORTED_ABIS list falls back to the legacy fields: CPU_ABI
                        // "armeabi-v7a" with CPU_ABI2 "armeabi" yields both in that order, and an
                        // empty CPU_ABI2 yields CPU_ABI alone.
                        var abis: Array<String> = Build.SUPPORTED_ABIS
                        if (abis.size <= 0) {
                            val secondaryAbi = Build.CPU_ABI2
                            abis = if (secondaryAbi != null && secondaryAbi.length != 0) {
                                arrayOf(Build.CPU_ABI, secondaryAbi)
                            } else {
                                arrayOf(Build.CPU_ABI)
                            }
                        }
                        // On Android this maps the name to "libdgismap-12.8.1.so", the file name
                        // searched for inside the APK.
                        val mappedName = System.mapLibraryName("dgismap-12.8.1")
                        var libraryEntry: ZipLibraryEntry? = null
                        try {
                            // A null result means no entry matched these ABIs. An ExceptionWrapper
                            // is then thrown with the name, the ABIs tried and the supported-ABI
                            // list, or with the lookup's own exception text in place of that list.
                            libraryEntry = AppModule.findApkLibrary(appContext, abis, mappedName)
                            if (libraryEntry == null) {
                                val supportedAbis: Array<String> = try {
                                    AppModule.getSupportedAbis(appContext, mappedName)
                                } catch (e: Exception) {
                                    arrayOf(e.toString())
                                }
                                throw ExceptionWrapper(mappedName, abis, supportedAbis)
                            }
                            val zipFile = libraryEntry.zipFile as ZipFile
                            // Extract the library from the APK, making up to five attempts
                            var attempt = 0
                            // Up to five attempts. The counter is raised at the top, so each
                            // continue (file not created, IOException, size mismatch) still uses
                            // up one attempt.
                            while (attempt < 5) {
                                attempt++
                                QrPayUtils.log("Found %s! Extracting...", mappedName)
                                try {
                                    if (!workaroundFile.exists() && !workaroundFile.createNewFile()) {
                                        continue
                                    }
                                } catch (e: IOException) {
                                    continue
                                }
                                var input: InputStream? = null
                                var output: FileOutputStream? = null
                                try {
                                    val libraryInput = zipFile.getInputStream(libraryEntry.zipEntry as ZipEntry)
                                    input = libraryInput
                                    val fileOutput = FileOutputStream(workaroundFile)
                                    output = fileOutput
                                    // Copies in 4096-byte chunks while counting bytes. Flush and
                                    // fd.sync push the data to disk before the count is compared
                                    // with the file length, and any difference retries the copy.
                                    val buffer = ByteArray(4096)
                                    var copied = 0L
                                    while (true) {
                                        val read = libraryInput.read(buffer)
                                        if (read == -1) break
                                        fileOutput.write(buffer, 0, read)
                                        copied += read
                                    }
                                    fileOutput.flush()
                                    fileOutput.fd.sync()
                                    if (copied != workaroundFile.length()) {
                                        continue
                                    }
                                } catch (e: IOException) {
                                    continue
                                } finally {
                                    // Runs on every path out of the attempt, including continue
                                    // and break, so both streams are closed each time.
                                    AppModule.closeSilently(input)
                                    AppModule.closeSilently(output)
                                }
                                // Read and execute are granted to all users (ownerOnly false),
                                // write only to the owner; break then ends the attempts.
                                workaroundFile.setReadable(true, false)
                                workaroundFile.setExecutable(true, false)
                                workaroundFile.setWritable(true)
                                break
                            }
                        } finally {
                            // The APK zip is closed once after the loop, whether extraction
                            // succeeded or threw, and an IOException on close is ignored.
                            if (libraryEntry != null) {
                                try {
                                    (libraryEntry.zipFile as ZipFile).close()
                                } catch (e: IOException) {
                                }
                            }
                        }
                    }
                    // Loading by absolute path bypasses the library search path that failed above.
                    System.load(workaroundFile.absolutePath)
                    loadedLibraries.add("dgismap-12.8.1")
                    QrPayUtils.log("%s (%s) was re-linked!", "dgismap-12.8.1", null)
                }
            }

            // All options plus the derived app info go into the context, stored so that context()
            // and later calls return this instance.
            sdkContext = Global.`$createContext`(
                appContext,
                appContext.getAppInfo(),
                platformHttpClient,
                platformAudioDriver,
                httpOptions,
                logOptions,
                vendorConfig,
                keySource,
                dataCollectConsent,
                mapOptions
            )

            lowMemoryHandler.register(appContext)
        }

        // Not null here: it was either assigned above or set by an earlier call.
        return sdkContext!!
    }
}
