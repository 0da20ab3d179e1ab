// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the SDK log, written to
// logcat and to the custom sink of LogOptions at the levels set there.
package ru.alneria.sdk

import android.util.Log
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogOptions

object Logger {
    private const val TAG = "DGis"

    @Volatile
    private var options = LogOptions(LogLevel.WARNING)

    @JvmStatic
    fun init(logOptions: LogOptions) {
        options = logOptions
    }

    @JvmStatic
    fun v(message: String, error: Throwable? = null) = log(LogLevel.VERBOSE, message, error)

    @JvmStatic
    fun d(message: String, error: Throwable? = null) = log(LogLevel.DEBUG, message, error)

    @JvmStatic
    fun i(message: String, error: Throwable? = null) = log(LogLevel.INFO, message, error)

    @JvmStatic
    fun w(message: String, error: Throwable? = null) = log(LogLevel.WARNING, message, error)

    @JvmStatic
    fun e(message: String, error: Throwable? = null) = log(LogLevel.ERROR, message, error)

    private fun log(level: LogLevel, message: String, error: Throwable?) {
        val current = options
        val text = if (error != null) message + "\n" + Log.getStackTraceString(error) else message
        if (level != LogLevel.OFF && level >= current.systemLevel && current.systemLevel != LogLevel.OFF) {
            Log.println(level.priority, TAG, text)
        }
        val sink = current.customSink
        if (sink != null && level >= current.customLevel && current.customLevel != LogLevel.OFF) {
            val caller = Throwable().stackTrace.firstOrNull { it.className != Logger::class.java.name }
            sink.write(LogMessage(level, caller?.fileName ?: "", caller?.lineNumber ?: 0, text))
        }
    }
}
