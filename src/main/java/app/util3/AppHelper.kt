/*
 * Serves as the abstract base for a map layer that draws hexagon clusters. A caller hands it the
 * clusters and the label kinds to show, then attaches it with addOverlay and takes it off with
 * remove, while formatTypes turns one cluster into label text. The companion holds unrelated
 * static helpers: reflective app-op and system-property reads, an H.264 decoder performance
 * rating, text formatting for dates, messages, capture flags, countries and colors, and reuse of a
 * DatabaseHolder. Apart from the two nullable companion fields, which start as null, these helpers
 * keep no state between calls; getOrOpenDatabase stores its result in the holder it is given.
 */
package app.util3

import android.app.AppOpsManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Build
import android.os.Process
import app.maps.util.Country
import app.order.OrderStatusHelper
import app.sync.SyncManager
import app.tiles.AnalyticsEvent
import app.util4.PriceFormatter2
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil.DecoderQueryException
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableList.Builder as ImmutableListBuilder
import com.google.android.material.datepicker.A_2
import database.DatabaseHolder
import database.DatabaseRefHolder
import format.DoubleFormatter
import androidx.media3.common.util.Util
import items.Item
import android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import route.Cluster
import route.LabelType
import java.lang.reflect.Method
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

abstract class AppHelper2 : AnalyticsEvent {

    constructor(priceFormatter: PriceFormatter2)

    constructor()

    companion object {
        @JvmField
        var defaultConfig: SyncManager? = null

        @JvmField
        var sharedStore: OrderStatusHelper? = null

        // Calls AppOpsManager.checkOpNoThrow by reflection with this app's uid and package name
        // and returns the mode it reports. Any failure along the way, such as the method being
        // absent or a cast failing, yields null instead of an exception.
        @JvmStatic
        fun checkAppOp(context: Context, op: Int): Int? {
            return try {
                val aom = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val method = AppOpsManager::class.java.getMethod(
                    "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
                )
                method.invoke(aom, op, Process.myUid(), context.packageName) as Int
            } catch (e: Exception) {
                null
            }
        }

        // Treats an unknown mode, meaning null from checkAppOp, as allowed, so only a mode
        // actually read back and different from MODE_ALLOWED gives false. For example, a returned
        // MODE_IGNORED gives false, and a reflection failure gives true.
        @JvmStatic
        fun isAppOpAllowed(context: Context, op: Int): Boolean {
            val result: Int? = checkAppOp(context, op)
            return result == null || result == android.app.AppOpsManager.MODE_ALLOWED
        }

        // Rates H.264 decoding: 2 when the first decoder that lists performance points covers
        // 720p60, 1 when it lists points but none covers it, and 0 when no decoder lists any or a
        // DecoderQueryException is thrown. isFastVideo is passed as the secure-decoder flag of
        // getDecoderInfos, with tunneling off.
        @JvmStatic
        fun getHardwareVideoLevel(isFastVideo: Boolean): Int {
            try {
                val metaBuilder = Format.Builder()
                metaBuilder.setSampleMimeType(MimeTypes.normalizeMimeType("video/avc"))


                // The Format is built only so that the normalized MIME type and its alternative
                // codec MIME type can be derived from it.
                val selectorHints = metaBuilder.build()
                val selector = selectorHints.sampleMimeType
                selector?.let {
                    val decoders = MediaCodecUtil.getDecoderInfos(
                        selector, isFastVideo, false
                    )
                    val alternateMimeType = MediaCodecUtil.getAlternativeCodecMimeType(selectorHints)
                    val alternateDecoders = if (alternateMimeType == null) ImmutableList.of()
                    else MediaCodecUtil.getDecoderInfos(
                        alternateMimeType, isFastVideo,false
                    )
                    // Primary decoders come before alternative ones, so this order decides which
                    // decoder's performance points get judged.
                    val builder: ImmutableListBuilder<MediaCodecInfo> = ImmutableList.builder()
                    builder.addAll(decoders)
                    builder.addAll(alternateDecoders)
                    val decoders2 = builder.build()
                    decoders2.let {  codec ->
                        for (i in codec.indices) {
                            if (codec[i].capabilities == null) {
                                continue
                            }
                            val videoCaps = codec[i].capabilities?.videoCapabilities ?: continue
                            val performPoints = videoCaps.supportedPerformancePoints
                            if (performPoints != null && !performPoints.isEmpty()) {
                                // The H.264 point every device must reach: 720p at 60 frames a second.
                                val currentPoint = PerformancePoint(1280, 720, 60)
                                for (j in performPoints.indices) {
                                    if (performPoints[j].covers(currentPoint)) {
                                        return 2
                                    }
                                }
                                // Returns after the first codec that has points, so later decoders
                                // are never examined, even one that would cover 720p60.
                                return 1
                            }
                        }
                    }
                }
            } catch (error: DecoderQueryException) {
                // Best effort
            }
            return 0
        }

        // Formats the timestamp in the default locale. API 24 and up use the "yMMMd" skeleton, and
        // older versions use the MEDIUM DateFormat style.
        @JvmStatic
        fun formatDate(timestampMs: Long): String {
            val locale: Locale = Locale.getDefault()
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                A_2.c("yMMMd", locale).format(Date(timestampMs))
            } else A_2.e(DateFormat.MEDIUM, locale)
                .format(Date(timestampMs))
        }

        // Substitutes arguments into "%s" in order. formatMessage("%s + %s", 1, null, 3) gives "1
        // + null [3]". With fewer arguments than placeholders, the rest stay literal: "%s-%s" with
        // "a" gives "a-%s". A null template becomes the text "null".
        @JvmStatic
        fun formatMessage(template: String?, vararg args: Any?): String {
            val template = template.toString()
            // convert each argument to its string form, in place
            @Suppress("UNCHECKED_CAST")
            val args = args as Array<Any?>
            for (i in args.indices) {
                val arg = args[i]
                args[i] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        // When toString throws, the argument appears as its class name, "@" and
                        // its hex identity hash, wrapped with the exception's class name, and a
                        // warning is logged. One failing argument therefore doesn't stop the whole
                        // message.
                        val objectToString =
                            arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        StringBuilder("<").append(objectToString).append(" threw ").append(e.javaClass.name).append(">").toString()
                    }
                }
            }

            // start substituting the arguments into the '%s' placeholders
            val builder =
                StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            while (i < args.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(args[i++])
                // Skips the two characters of "%s" so the next search starts after this
                // placeholder.
                templateStart = placeholderStart + 2
            }
            builder.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < args.size) {
                builder.append(" [")
                builder.append(args[i++])
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(args[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /** Names the capture flags set in [flags], joined by "|". */
        @JvmStatic
        fun describeCaptureFlags(flags: Int): String {
            val enabledFlags = ArrayList<String>()
            // Bits are tested in the fixed order 4, 1, 2, so names appear in that order. Flags 7
            // give "IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE", 0 gives an empty string, and bits other
            // than these three are ignored.
            if (flags and 4 != 0) {
                enabledFlags.add("IMAGE_CAPTURE")
            }
            if (flags and 1 != 0) {
                enabledFlags.add("PREVIEW")
            }
            if (flags and 2 != 0) {
                enabledFlags.add("VIDEO_CAPTURE")
            }
            val builder = StringBuilder()
            val iterator = enabledFlags.iterator()
            if (iterator.hasNext()) {
                builder.append(iterator.next())
                while (iterator.hasNext()) {
                    builder.append("|").append(iterator.next())
                }
            }
            return builder.toString()
        }

        // Maps the Country ordinal to a string resource. Ordinals 0 to 12 each have their own id,
        // and any other ordinal throws NoWhenBranchMatchedException, so a new enum constant needs
        // its own branch.
        @JvmStatic
        fun getCountryName(context: Context, country: Country): String = when (country.ordinal) {
            0 -> context.getString(2131952087)
            1 -> context.getString(2131952084)
            2 -> context.getString(2131952091)
            3 -> context.getString(2131952089)
            4 -> context.getString(2131952082)
            5 -> context.getString(2131952088)
            6 -> context.getString(2131952085)
            7 -> context.getString(2131952090)
            8 -> context.getString(2131952086)
            9 -> context.getString(2131952079)
            10 -> context.getString(2131952081)
            11 -> context.getString(2131952083)
            12 -> context.getString(2131952080)
            else -> throw NoWhenBranchMatchedException()
        }

        /** Returns the name of the MIUI version, or null when it cannot be read.  */
        @JvmStatic
        fun getMiuiVersionName(): String? {
            return try {
                // android.os.SystemProperties is reached by reflection. A missing class or method,
                // or a null result failing the String cast, ends in null through the catch.
                val clazz: Class<*> = Class.forName("android.os.SystemProperties")
                val method: Method = clazz.getMethod("get", String::class.java)
                method.invoke(null, "ro.miui.ui.version.name") as String
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Returns the [DatabaseHolder] kept in [refHolder] when it wraps [sqLiteDatabase],
         * else stores and returns a new one.
         */
        @JvmStatic
        fun getOrOpenDatabase(refHolder: DatabaseRefHolder, sqLiteDatabase: SQLiteDatabase): DatabaseHolder {
            val holder = refHolder.holder
            // Reuse needs the same database by == (equals). Otherwise the new holder replaces the
            // stored one, so refHolder keeps only the holder for the most recent database.
            if (holder != null && holder.database == sqLiteDatabase) {
                return holder
            }
            val created = DatabaseHolder(sqLiteDatabase)
            refHolder.holder = created
            return created
        }

        /** Formats [color] as a CSS rgba() string. */
        @JvmStatic
        fun colorToRgba(color: Int): String {
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            // Alpha is scaled to 0..1: color 0x80FF0000 gives 128/255 ≈ 0.502 and the output
            // "rgba(255,0,0,0.502)". Locale.US keeps the decimal separator a dot whatever the
            // device locale.
            val a = Color.alpha(color) / 255.0
            // reads Util.DEVICE_DEBUG_INFO so that class is initialised before formatting
            Util.DEVICE_DEBUG_INFO
            return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", r, g, b, a)
        }
    }

    /**
     * Accepts every Item unless a subclass overrides it.
     */
    open fun isSupported(enabled: Item): Boolean {
        return true
    }
    /** The hexagons to draw. */
    abstract fun setTypes(types: ArrayList<Cluster>)
    /** The kinds to draw; an empty list draws every kind. */
    abstract fun setItems(items: ArrayList<LabelType>)
    /** Drops what was drawn from the previous hexagons, so the next draw starts afresh. */
    abstract fun clearCache()
    /** Puts the layer on its map; false while it can't be attached yet. */
    abstract fun addOverlay(): Boolean
    /** Takes the layer off its map. */
    abstract fun remove()
    /**
     * Builds the label text for one cluster, following the order of types. Ordinals 0 and 1 both
     * show density, 2 shows the radius and 3 the zoom through DoubleFormatter, and 4 shows the
     * count. Ordinal 5 gives nothing and is left out, and any other ordinal throws. An empty types
     * list gives an empty result.
     */
    open fun formatTypes(
        types: ArrayList<LabelType>,
        hexo: Cluster
    ): ArrayList<Pair<LabelType, String>> {
        val density: Double = hexo.density
        val strings: ArrayList<Pair<LabelType, String>> = ArrayList()
        for (labelType in types) {
            val labelStr: Pair<LabelType, String>? = when (labelType.ordinal) {
                0 -> Pair(labelType, java.lang.String.valueOf(density))
                1 -> Pair(labelType, java.lang.String.valueOf(density))
                2 -> Pair(labelType, DoubleFormatter(hexo.radius).format())
                3 -> Pair(labelType, DoubleFormatter(hexo.zoom).format())
                4 -> Pair(labelType, java.lang.String.valueOf(hexo.count))
                5 -> null
                else -> throw NoWhenBranchMatchedException()
            }
            labelStr?.let {
                strings.add(it)
            }
        }
        return strings
    }
}
