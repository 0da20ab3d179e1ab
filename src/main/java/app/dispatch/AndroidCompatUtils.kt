/*
 * Gathers static Android compatibility helpers that callers reach through the companion of an
 * abstract class that is never instantiated. The theme helpers store the chosen night mode in
 * AppSettings and push it to every live delegate held in DelegateRegistry. The path helpers split
 * SVG-style path strings into PathNode arrays and then turn those into an android.graphics.Path.
 * The rest pick an API-level-appropriate call for contexts, pending intents, intent extras and
 * parcels, and merge FilterSets by name.
 */
package app.dispatch

import app.path.PathNode
import app.attribution.DeviceContextHelper
import app.device.ConfigContextHelper
import app.compat.ParcelableCompat
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.os.BadParcelableException
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import app.coroutines.ProcessDetails
import app.order3.Order
import app.settings.AppSettings
import app.text.style.StyleDescriptor
import app.util4.NightMode
import app.filter.FilterSet
import app.delegate.DelegateRegistry
import app.delegate.NightModeDelegate
import com.bumptech.glide.d_2
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.min
import kotlin.reflect.KClass
import collection.WeakReferenceIterator
import app.descriptor.ClassifierWrapper
import app.intent.IntentExtrasHelper

    abstract class AndroidCompatUtils {

        companion object {
            /**
             * static methods
             */
            @JvmStatic
            fun setThemeMode(mode: NightMode) {
                // The value is written before applyThemeMode runs because applyThemeMode reads the
                // mode back from AppSettings rather than taking it as an argument.
                AppSettings.setInt(mode.value, "SETTINGS_THEME")
                applyThemeMode()
            }

            @JvmStatic
            fun getThemeMode(): NightMode = when (DelegateRegistry.defaultNightMode) {
                1 -> NightMode.LIGHT
                2 -> NightMode.DARK
                else -> NightMode.SYSTEM
            }


            @JvmStatic
            fun applyThemeMode() {
                val oldThemeMode = getThemeMode()

                // A missing setting yields -1, and any stored value that no NightMode entry
                // carries also falls back to SYSTEM.
                val setting = AppSettings.getInt("SETTINGS_THEME", -1)
                val themeMode = NightMode.values().find { it.value == setting } ?: NightMode.SYSTEM

                // The comparison goes through getThemeMode, which folds several raw values into
                // SYSTEM, so switching between two raw values that both read as SYSTEM does
                // nothing here.
                if (oldThemeMode != themeMode) {
                    val mode = themeMode.value
                    // Only raw values -1 through 3 are accepted; any other value is logged and
                    // dropped without touching the registry.
                    if (mode != -1 && mode != 0 && mode != 1 && mode != 2 && mode != 3) {
                        Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode")
                        return
                    }

                    if (DelegateRegistry.defaultNightMode != mode) {
                        DelegateRegistry.defaultNightMode = mode
                        // Re-apply the night mode to every delegate that is still alive
                        synchronized(DelegateRegistry.delegatesLock) {
                            // Holding delegatesLock while iterating keeps the list of weak
                            // references from changing mid-loop, and delegates that were already
                            // collected come back null and are skipped.
                            val iterator = WeakReferenceIterator(DelegateRegistry.activeDelegates)
                            while (iterator.hasNext()) {
                                val delegate = (iterator.next() as WeakReference<*>).get() as DelegateRegistry?
                                if (delegate != null) {
                                    (delegate as NightModeDelegate).applyNightMode(true, true)
                                }
                            }
                        }
                    }
                }
            }

            @JvmStatic
            fun isPathMorphCompatible(a: Array<PathNode>?, b: Array<PathNode>?): Boolean {
                if (a == null || b == null) {
                    return false
                }


                if (a.size != b.size) {
                    return false
                }
                for (i in a.indices) {
                    if (a[i].type != b[i].type || a[i].points.size != b[i].points.size) {
                        return false
                    }
                }
                return true
            }

            @JvmStatic
            fun checkArgumentWithMessage(message: String?, expression: Boolean) {
                if (!expression) {
                    // A null message still throws, because Kotlin's toString on a null reference
                    // produces the text "null".
                    throw IllegalArgumentException(message.toString())
                }
            }

            @JvmStatic
            fun checkArgument(expression: Boolean) {
                if (!expression) {
                    throw IllegalArgumentException()
                }
            }

            @JvmStatic
            fun checkRange(value: Int, valueName: String?, lower: Int, upper: Int) {
                if (value < lower) {
                    throw IllegalArgumentException(
                        String.format(
                            Locale.US,
                            "%s is out of range of [%d, %d] (too low)", valueName, lower, upper
                        )
                    )
                } else {
                    if (value > upper) {
                        throw IllegalArgumentException(
                            String.format(
                                Locale.US,
                                "%s is out of range of [%d, %d] (too high)", valueName, lower, upper
                            )
                        )
                    }
                }
            }

            @JvmStatic
            fun checkNotNegative(value: Int) {
                if (value < 0) {
                    throw IllegalArgumentException()
                }
            }

            @JvmStatic
            fun checkNotNull(arg: Any?, message: String?) {
                if (arg == null) {
                    throw NullPointerException(message.toString())
                }
            }

            /**
             * Ensures the truth of an expression involving the state of the calling instance, but
             * not involving any parameters to the calling method.
             *
             * @param expression a boolean expression
             * @param message the exception message
             * @throws IllegalStateException if `expression` is false
             */
            @JvmStatic
            fun checkState(message: String?, expression: Boolean) {
                if (!expression) {
                    throw IllegalStateException(message)
                }
            }

            @JvmStatic
            fun Long.toByteChecked(): Byte {
                // The condition passed to d_2.b is true only for 0 through 255, since those are
                // the only values whose bits above the low eight are all zero. A value such as 200
                // then turns into the signed byte -56 through toByte.
                d_2.b(this, "out of range: %s", 0L == this shr java.lang.Byte.SIZE)
                return toInt().toByte()
            }

            @JvmStatic
            fun copyFloatArray(bufferOut: FloatArray, count: Int): FloatArray {
                if (count < 0) {
                    throw IllegalArgumentException()
                }
                val currentLength = bufferOut.size

                if (currentLength < 0) {
                    throw ArrayIndexOutOfBoundsException()
                }
                val copiedLength = min(count, currentLength)
                val result = FloatArray(count)
                System.arraycopy(bufferOut, 0, result, 0, copiedLength)
                return result
            }

            @JvmStatic
            fun parsePathNodes(pathData: String): Array<PathNode> {
                val list: ArrayList<PathNode> = ArrayList()
                var start = 0
                var end = 1
                while (end < pathData.length) {
                    end = nextStart(pathData, end)
                    val s = pathData.substring(start, end).trim { it <= ' ' }
                    if (s.isNotEmpty()) {
                        // Close commands take no arguments, so their slice skips float parsing
                        // entirely.
                        val `val`: FloatArray = if (s[0] == 'z' || s[0] == 'Z') {
                            FloatArray(0)
                        } else {
                            try {
                                getFloats(s)
                            } catch (e: NumberFormatException) {
                                // The rethrown exception carries the failing slice so the bad
                                // command can be found in a long path.
                                throw RuntimeException("error in parsing \"$s\"", e)
                            }
                        }
                        list.add(PathNode(s[0], `val`))
                    }
                    start = end
                    end++
                }
                // This handles a path that ends in a lone one-character command, which the loop
                // exits before slicing. For "M1,2" the loop ends with start equal to the length,
                // so nothing extra is added.
                if (end - start == 1 && start < pathData.length) {

                    list.add(PathNode(pathData[start], FloatArray(0)))
                }
                return list.toTypedArray()
            }

            private fun getFloats(s: String): FloatArray {
                // Sizing the buffer to the slice length gives an upper bound, because every number
                // needs at least one character; copyFloatArray later trims it to count.
                val results = FloatArray(s.length)
                var count = 0
                // Index 0 is the command letter, so scanning starts at 1.
                var startPosition = 1
                var endPosition: Int
                val endWithNegativeOrDot = ExtractFloatResult()
                val len = s.length

                // Keep looping while we haven't executed the entire string
                while (startPosition < len) {
                    extract(s, startPosition, endWithNegativeOrDot)
                    endPosition = endWithNegativeOrDot.mEndPosition
                    // Consecutive separators such as ",," give an empty range, which is skipped
                    // instead of being parsed as a number.
                    if (startPosition < endPosition) {
                        results[count++] = s.substring(startPosition, endPosition).toFloat()
                    }
                    // For "L3-4" the first extract stops at the '-' with the flag set, so the next
                    // scan starts on the '-' itself and reads -4; after a space or comma the
                    // separator is stepped over instead.
                    startPosition = if (endWithNegativeOrDot.mEndWithNegOrDot) {
                        // Keep the '-' or '.' sign with next number.
                        endPosition
                    } else {
                        endPosition + 1
                    }
                }
                return copyFloatArray(results, count)
            }

            private fun nextStart(s: String, end: Int): Int {
                var nextEnd = end
                var c: Char
                while (nextEnd < s.length) {
                    c = s[nextEnd]
                    // Note that 'e' or 'E' are not valid path commands, but could be
                    // used for floating point numbers' scientific notation.
                    // Therefore, when searching for next command, we should ignore 'e'
                    // and 'E'.
                    if ((c.code - 'A'.code) * (c.code - 'Z'.code) <= 0 || (c.code - 'a'.code) * (c.code - 'z'.code) <= 0) {
                        if (c != 'e' && c != 'E') {
                            return nextEnd
                        }
                    }
                    nextEnd++
                }
                return nextEnd
            }

            /**
             * Scans forward from start and records in result where the current number ends and
             * whether that end is a '-' or '.' that belongs to the next number.
             */
            private fun extract(s: String, start: Int, result: ExtractFloatResult) {
                // Now looking for ' ', ',', '.' or '-' from the start.
                var currentIndex = start
                var endWithNegOrDot = false
                var secondDot = false
                var isExponential = false
                while (currentIndex < s.length) {
                    val isPrevExponential = isExponential
                    isExponential = false
                    val currentChar = s[currentIndex]
                    when (currentChar) {
                        ' ', ',' -> break
                        '-' ->                             // The negative sign following a 'e' or 'E' is not a separator.
                            if (currentIndex != start && !isPrevExponential) {
                                endWithNegOrDot = true
                                break
                            }
                        '.' -> if (!secondDot) {
                            secondDot = true
                        } else {
                            // This is the second dot, and it is considered as a separator.
                            endWithNegOrDot = true
                            break
                        }
                        'e', 'E' -> isExponential = true
                    }
                    currentIndex++
                }
                result.mEndWithNegOrDot = endWithNegOrDot
                result.mEndPosition = currentIndex
            }

            /**
             * getFloats makes one instance and extract overwrites both fields on every call, so
             * the values are only valid until the next call.
             */
            private class ExtractFloatResult {
                // We need to return the position of the next separator and whether the
                // next float starts with a '-' or a '.'.
                var mEndPosition = 0
                var mEndWithNegOrDot = false
            }

            @JvmStatic
            fun createPath(pathData: String): Path {
                val path = Path()
                // Errors thrown during parsing pass through as they are; only failures while
                // applying nodes to the Path are wrapped with the full path string.
                val nodes = parsePathNodes(pathData)
                try {
                    PathNode.applyToPath(nodes, path)
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathData", e)
                }
                return path
            }


            @JvmStatic
            fun copyPathNodes(source: Array<PathNode>): Array<PathNode> {
                return source.map { src -> PathNode(src) }.toTypedArray()
            }

            private fun ActivityManager.RunningAppProcessInfo.toProcessDetails(
                pkgName: String
            ): ProcessDetails = ProcessDetails(
                processName = processName,
                pid = pid,
                importance = importance,
                isPrimary = processName == pkgName
            )

            @JvmStatic
            fun Context.getProcessInfosForUid(): ArrayList<ProcessDetails> {
                // Every process sharing the application's uid is kept, and the application's own
                // process name decides which one is flagged as primary.
                val targetUid: Int = applicationInfo.uid
                val primaryProc: String = applicationInfo.processName
                val activityManager: ActivityManager? =
                    getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

                val runningProcesses: List<ActivityManager.RunningAppProcessInfo> =
                    activityManager?.runningAppProcesses ?: emptyList()

                return runningProcesses.filterNotNull()
                    .filter { it.uid == targetUid }
                    .map { it.toProcessDetails(primaryProc) } as ArrayList<ProcessDetails>
            }

            @JvmStatic
            fun Context.createDeviceAwareContext(): Context {
                // Starts from the application context and then re-applies the caller's device id
                // and attribution tag, so the result keeps those two properties of the original
                // context.
                var context: Context = this.applicationContext

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val originDisplayId: Int = ConfigContextHelper.getDeviceId(this)
                    val proxyDisplayId: Int = ConfigContextHelper.getDeviceId(context)

                    // A new context is created only when the ids differ; otherwise the application
                    // context is reused as it is.
                    if (originDisplayId != proxyDisplayId) {
                        context = ConfigContextHelper.createDeviceContext(context, originDisplayId)
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    val originTag = DeviceContextHelper.getAttributionTag(this)
                    val proxyTag = DeviceContextHelper.getAttributionTag(context)

                    // On API 34 and above this compares against the device-adjusted context, so
                    // the attribution context is built on top of it and both adjustments are kept.
                    if (originTag != proxyTag) {
                        context = DeviceContextHelper.createAttributionContext(context, originTag)
                    }
                }

                return context
            }

            @JvmStatic
            fun Context.createBroadcastPendingIntent(
                intent: Intent, requestCode: Int,
            ): PendingIntent {
                return PendingIntent.getBroadcast(
                    this, requestCode, intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                )
            }

            @JvmStatic
            fun StyleDescriptor.resolveKClass(): KClass<*>? {
                return when (this) {
                    is ClassifierWrapper -> descriptor.resolveKClass()
                    else -> null
                }
            }

            @JvmStatic
            fun Intent.getParcelableListExtra(): ArrayList<Order>? {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    IntentExtrasHelper.getOrderList(this)
                } else {
                    @Suppress("DEPRECATION")
                    this.getParcelableArrayListExtra<Order>("EXTRA_ORDERS")
                }
            }

            @JvmStatic
            fun <T : Parcelable?> Intent.getParcelableExtraSafe(key: String, clazz: Class<T>): T? {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    IntentExtrasHelper.getParcelableExtra(this, key, clazz)
                } else {
                    @Suppress("DEPRECATION")
                    val e: Parcelable? = this.getParcelableExtra<Parcelable>(key)
                    // On older APIs a value of the wrong type gives null rather than an exception,
                    // unlike readParcelableSafe further down, which throws.
                    if (clazz.isInstance(e)) clazz.cast(e)
                    else null
                }
            }

            @JvmStatic
            @JvmName("parcelableListExtraOf")
            fun getParcelableListExtra(intent: Intent): ArrayList<Order>? = intent.getParcelableListExtra()

            @JvmStatic
            @JvmName("parcelableExtraSafeOf")
            fun <T : Parcelable?> getParcelableExtraSafe(intent: Intent, key: String, clazz: Class<T>): T? =
                intent.getParcelableExtraSafe(key, clazz)

            @JvmStatic
            fun <T : Parcelable?> getParcelableExtra(intent: Intent, key: String, clazz: Class<T>): T? =
                intent.getParcelableExtraSafe(key, clazz)

            @JvmStatic
            fun <T : Parcelable?> getParcelable(intent: Intent, key: String, clazz: Class<T>): T? =
                intent.getParcelableExtraSafe(key, clazz)

            @JvmStatic
            @JvmName("readParcelableSafeOf")
            fun <T : Parcelable?> readParcelableSafe(parcel: Parcel, clazz: Class<T>): T? = parcel.readParcelableSafe(clazz)

            /** Lets vector drawables be used from resources on every API level. */
            @JvmStatic
            fun enableCompat() {
                androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            }

            @JvmStatic
            fun EditorInfo.findInputRootView(
                connection: InputConnection?,
                editor: TextView
            ) {
                if (connection != null && this.hintText == null) {
                    var root: ViewParent? = editor.parent

                    while (root is View) {
                        root = root.parent
                    }
                }
            }

            @JvmStatic
            fun <T : Parcelable?> Parcel.readParcelableSafe(clazz: Class<T>): T? {
                // The class loader of the requested class is used, so classes loaded by it can be
                // found when the parcel is unpacked.
                val loader: ClassLoader? = clazz.classLoader

                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ParcelableCompat.readParcelable(this, loader, clazz)
                } else {
                    @Suppress("DEPRECATION")
                    this.readParcelable<Parcelable>(loader)?.let { parcel ->
                        if (!clazz.isInstance(parcel)) {
                            throw BadParcelableException(
                                "Parcelable ${parcel.javaClass} " +
                                        "is not a subclass " +
                                        "of required class ${clazz.name} " +
                                        "provided in the parameter"
                            )
                        }
                        parcel
                    } as? T
                }
            }


            @JvmStatic
            fun FilterSet?.unionByNames(
                names: Array<String>?,
                filterSetMap: Map<String, FilterSet>
            ): FilterSet? {
                // When the receiver is null, a result is built from the map: null names gives
                // null, one name gives the mapped set as it is (null if absent), and several names
                // are merged into a fresh FilterSet. An empty array leaves the result null.
                var result: FilterSet? = this
                if (result == null) {
                    if (names == null) {
                        return null
                    }
                    when {
                        names.size == 1 -> {
                            result = filterSetMap[names[0]]
                        }
                        names.size > 1 -> {
                            result = FilterSet()
                            names.forEach { name ->
                                result.merge(filterSetMap[name])
                            }
                        }
                    }
                } else {
                    // A non-null receiver is merged into in place and returned as the same object,
                    // so callers sharing it see the change; null or empty names leave it
                    // unchanged.
                    if (names != null && names.size == 1) {
                        result.merge(filterSetMap[names[0]])
                    } else if (names != null && names.size > 1) {
                        names.forEach { name ->
                            result.merge(filterSetMap[name])
                        }
                    }
                }
                return result
            }
        }
    }
