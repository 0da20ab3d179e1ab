/*
 * Builds Typeface objects by copying a stream or a raw font resource into a temporary file,
 * loading it from that path and deleting the file, and picks the closest FontInfo for a requested
 * style; subclasses supply the remaining font calls. The companion adds static helpers: rectangle
 * geometry for directional focus search, where isBetterCandidate builds on
 * isOverlappingInDirection and getGapBetween; a null-marker convention shared by readParcelable
 * and writeParcelable; image type and orientation sniffing that rewinds one stream for each Glide
 * parser; and GL matrix transforms about the unit square's center. Shared static state is a lazily
 * created main-thread Handler and a settable fontCache. Time, time zone and saved geozone lookups
 * read from application-wide holders and fall back when those are empty.
 */
package app.font

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import app.chat.OrderTimerHelper
import app.di3.DeviceUtils
import app.model.NamedPath
import app.settings.DatabaseHolder
import app.settings.TableName
import app.time.TrueTimeClock
import androidx.appcompat.widget.TooltipCompat
import app.ui2.TooltipApi26
import app.viewcompat.ViewUtilsCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry
import host.ScreenHost
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import androidx.core.os.HandlerCompat
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max

/**
 * Base implementations for typeface creation, together with focus-search geometry,
 * parcel, image header and time helpers.
 */
abstract class TypefaceCompatBase(@JvmField val variant: Int) {

    /**
     * Fixes variant at 1, so hashCode and toString keep the default Any behaviour; only variant 11
     * changes them.
     */
    constructor() : this(1) {
        ConcurrentHashMap<Any?, Any?>()
    }

    abstract fun setFontVariation(x: ScreenHost, value: Float)
    abstract fun getFontSize(x: ScreenHost): Float

    /**
     * Returns null when no temp file can be obtained, when copying the stream fails, or when
     * Typeface.createFromFile throws a RuntimeException.
     */
    open fun createFromInputStream(context: Context, stream: InputStream): Typeface? {
        val tempFile = TypefaceCompatUtil.getTempFile(context)
        if (tempFile == null) {
            return null
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, stream)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit once the temp file exists, including the early null return after
            // a failed copy, so the file is removed whether or not loading succeeded.
            tempFile.delete()
        }
    }

    /**
     * Empty by default, so calling it has no effect unless a subclass overrides it; the same holds
     * for applyOptions.
     */
    open fun initialize(context: Context, glide: com.bumptech.glide.Glide, registry: com.bumptech.glide.Registry) {
    }

    open fun applyOptions(context: Context, builder: com.bumptech.glide.GlideBuilder) {
    }

    /**
     * Same temp-file flow as createFromInputStream, but the bytes are copied from the resource
     * with the given id, and the same three cases yield null.
     */
    open fun createFromResourcesFontFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String,
        style: Int
    ): Typeface? {
        val tempFile = TypefaceCompatUtil.getTempFile(context)
        if (tempFile == null) {
            return null
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            tempFile.delete()
        }
    }

    abstract fun createFromFontFamilyFiles(
        context: Context,
        family: FontFamilyFilesResourceEntry,
        resources: Resources,
        id: Int
    ): Typeface?

    open fun findBestFont(fonts: Array<FontInfo>, style: Int): FontInfo? {
        ViewUtilsCompat(1)
        // Bit 1 of style (Typeface.BOLD) selects weight 700, otherwise 400; bit 2
        // (Typeface.ITALIC) requests italic, so BOLD_ITALIC (3) targets 700 italic.
        val targetWeight = if (style and 1 == 0) 400 else 700
        val targetItalic = style and 2 != 0
        var best: FontInfo? = null

        var bestScore = Int.MAX_VALUE
        for (font in fonts) {
            // Weight distance counts double and a slant mismatch adds only 1, so any weight
            // difference outranks slant. Example, target 700 italic: a 700 upright font scores 1,
            // a 600 italic font scores 200, so the upright one wins.
            val score =
                2 * abs(font.weight - targetWeight) + (if (font.isItalic == targetItalic) 0 else 1)
            // The strict comparison keeps the earliest font among equal scores; an empty array
            // leaves best null.
            if (best == null || bestScore > score) {
                best = font
                bestScore = score
            }
        }
        return best
    }

    abstract fun createFromFonts(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    open fun createFromFontInfoWithFallback(
        context: Context, fonts: MutableList<*>, style: Int
    ): Typeface {
        // This base version throws unconditionally, so only an overriding subclass makes the
        // method usable.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * With variant 11, instances whose classes share a simple name get equal hash codes, matching
     * toString; other variants use identity hashing.
     */
    override fun hashCode(): Int {
        return when (variant) {
            11 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (variant) {
            11 -> this::class.simpleName!!
            else -> super.toString()
        }
    }

    companion object {
        @JvmField
        var fontCache: OrderTimerHelper? = null

        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            // Before API 26 appcompat emulates the tooltip with long-click and hover listeners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TooltipApi26.setTooltipText(view, tooltipText)
            } else {
                TooltipCompat.setTooltipText(view, tooltipText)
            }
        }

        @JvmStatic
        fun readParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // Mirrors writeParcelable: reads the int marker first and calls the creator only for a
            // nonzero marker, so both sides must place this value at the same point in the
            // parcel's field order.
            return if (parcel.readInt() != 0) {
                creator.createFromParcel(parcel)
            } else {
                null
            }
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, p: Parcelable?, flags: Int) {
            // A 1 marker precedes the object's own fields and a lone 0 stands for null, which
            // readParcelable relies on to decide whether to call the creator.
            if (p != null) {
                parcel.writeInt(1)
                p.writeToParcel(parcel, flags)
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * Returns true only when rect1 overlaps the source's beam and rect2 does not; then rect1
         * wins if rect2 is not wholly past the source, for any horizontal direction, or for
         * vertical directions when rect1's gap is shorter than the distance to rect2's far edge.
         * An unsupported direction throws from isOverlappingInDirection before these checks.
         */
        @JvmStatic
        fun isBetterCandidate(
            direction: Int, source: Rect,
            rect1: Rect, rect2: Rect
        ): Boolean {
            val rect1InSrcBeam = isOverlappingInDirection(direction, source, rect1)
            val rect2InSrcBeam = isOverlappingInDirection(direction, source, rect2)

            // if rect1 isn't exclusively in the src beam, it doesn't win
            if (rect2InSrcBeam || !rect1InSrcBeam) {
                return false
            }

            // We know rect1 is in the beam, and rect2 is not

            // if rect2 does not lie entirely in the direction from the source, the in-beam rect1 wins.
            val rect2NotInDirection = when (direction) {
                // True when rect2 reaches back over the source's leading edge; for FOCUS_LEFT,
                // source.left 100 and rect2.right 120 mean rect2 is not fully to the left.
                View.FOCUS_LEFT -> source.left < rect2.right
                View.FOCUS_UP -> source.top < rect2.bottom
                View.FOCUS_RIGHT -> source.right > rect2.left
                View.FOCUS_DOWN -> source.bottom > rect2.top
                else -> {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }
            if (rect2NotInDirection) {
                return true
            }

            // for horizontal directions, being exclusively in the beam always wins.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return true
            }

            // otherwise rect1 wins if its gap is smaller than the distance to rect2's far edge
            val gap = getGapBetween(direction, source, rect1)
            val farEdgeDistance = when (direction) {
                View.FOCUS_LEFT -> source.left - rect2.left
                View.FOCUS_UP -> source.top - rect2.top
                View.FOCUS_RIGHT -> rect2.right - source.right
                View.FOCUS_DOWN -> rect2.bottom - source.bottom
                else -> {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }
            // max(1, …) keeps the bound at least 1, so an adjacent rect1 with gap 0 still wins.
            // Example FOCUS_UP: source.top 100 and rect1.bottom 80 give gap 20; rect2.top 50 gives
            // 50, and 20 < 50 returns true.
            return gap < max(1, farEdgeDistance)
        }

        /**
         * Whether rect overlaps source on the axis perpendicular to the given direction.
         */
        @JvmStatic
        fun isOverlappingInDirection(direction: Int, source: Rect, rect: Rect): Boolean {
            // Comparisons are inclusive, so a rect that only touches the source's edge still
            // counts as overlapping; FOCUS_UP and FOCUS_DOWN compare horizontal extents, the
            // horizontal directions compare vertical extents.
            return when (direction) {
                View.FOCUS_UP, View.FOCUS_DOWN -> {
                    rect.right >= source.left && rect.left <= source.right
                }

                View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                    rect.bottom >= source.top && rect.top <= source.bottom
                }

                else -> {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }
        }

        /**
         * Returns the current time in milliseconds: from the network time clock on API 33 and newer,
         * otherwise, or if that fails, from [TrueTimeClock].
         */
        @JvmStatic
        fun currentTimeMillis(): Long {
            val zone = TrueTimeClock.zone
            // The catch takes any Throwable, including Errors, and falls back to the same clock
            // used below API 33.
            return try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.now()
                }
            } catch (e: Throwable) {
                TrueTimeClock.now()
            }
        }

        @Volatile
        @JvmField
        var mainHandler: Handler? = null

        @JvmStatic
        fun getMainHandler(): Handler? {
            // Double-checked locking: the volatile field lets the fast path skip the lock once
            // set, and the second null check inside the class lock stops two threads from each
            // creating a handler.
            if (mainHandler != null) {
                return mainHandler
            } else {
                synchronized(TypefaceCompatBase::class.java) {
                    if (mainHandler == null) {
                        // createAsync makes a handler whose messages are not held back by
                        // synchronization barriers on the main looper.
                        mainHandler = HandlerCompat.createAsync(Looper.getMainLooper())
                    }
                }
            }
            return mainHandler
        }

        @JvmStatic
        fun getTimeZone(): TimeZone {
            // The stored city time zone wins; a missing store, missing settings or null zone falls
            // through to the device default.
            val store = DeviceUtils.settingsStore
            val settingsEntity = store?.settingsOrDefault
            if (settingsEntity != null) {
                val timeZone = settingsEntity.localCityTmz
                if (timeZone != null) {
                    return timeZone
                }
            }
            return TimeZone.getDefault()
        }

        @JvmStatic
        fun getOrientation(
            types: List<ImageHeaderParser>,
            `is`: InputStream?,
            byteArrayPool: ArrayPool
        ): Int {
            if (`is` == null) {
                return UNKNOWN_ORIENTATION
            }

            var orientation = UNKNOWN_ORIENTATION
            // A stream without mark support is wrapped in a RecyclableBufferedInputStream that
            // takes its buffers from the pool, so every parser can be rewound to the start.
            val poolInputStream =
                if (`is`.markSupported()) `is` else RecyclableBufferedInputStream(`is`, byteArrayPool)
            // Bounds how many bytes, 5 * 1024 * 1024 = 5,242,880, a parser may read while the mark
            // stays valid for reset.
            poolInputStream.mark(5 * 1024 * 1024)
            for (type in types) {
                try {
                    orientation = type.getOrientation(poolInputStream, byteArrayPool)
                    // The first parser that reports a value other than UNKNOWN_ORIENTATION wins;
                    // an empty list or all-unknown results return -1.
                    if (orientation != UNKNOWN_ORIENTATION) {
                        break
                    }
                } finally {
                    // Rewinds after every parser, also when it throws or after the break, so the
                    // next parser and the caller both see the stream at the marked start; an
                    // exception still propagates.
                    poolInputStream.reset()
                }
            }
            return orientation
        }

        @JvmStatic
        fun getImageType(
            types: List<ImageHeaderParser>,
            `is`: InputStream?,
            byteArrayPool: ArrayPool
        ): ImageType {
            if (`is` == null) {
                return ImageType.UNKNOWN
            }

            val poolInputStream =
                if (`is`.markSupported()) `is` else RecyclableBufferedInputStream(`is`, byteArrayPool)

            poolInputStream.mark(5 * 1024 * 1024)

            // Same rewind-per-parser scheme as getOrientation; the first non-UNKNOWN type is kept,
            // and an empty list returns UNKNOWN.
            var type = ImageType.UNKNOWN
            for (parser in types) {
                try {
                    val parsedType = parser.getType(poolInputStream)
                    if (parsedType != ImageType.UNKNOWN) {
                        type = parsedType
                        break
                    }
                } finally {
                    poolInputStream.reset()
                }
            }
            return type
        }

        @JvmStatic
        fun getImageType(types: List<ImageHeaderParser>, byteBuffer: ByteBuffer?): ImageType {
            if (byteBuffer == null) {
                return ImageType.UNKNOWN
            }
            var type = ImageType.UNKNOWN
            for (parser in types) {
                try {
                    val parsedType = parser.getType(byteBuffer)
                    if (parsedType != ImageType.UNKNOWN) {
                        type = parsedType
                        break
                    }
                } finally {
                    // Sets the position to 0 rather than to where it started, so whenever at least
                    // one parser ran the buffer is left at position 0.
                    byteBuffer.position(0)
                }
            }
            return type
        }

        /**
         * Checks that rect lies further along direction than the source: its far edge must pass
         * the source's far edge, and its near edge must be past the source's near edge or at or
         * past the source's far edge. Example FOCUS_DOWN with source 0..100: rect 50..150
         * qualifies, rect 0..150 does not.
         */
        @JvmStatic
        fun isBeyondInDirection(
            direction: Int, source: Rect,
            rect: Rect
        ): Boolean {
            return when (direction) {
                View.FOCUS_DOWN -> {
                    (source.top < rect.top || source.bottom <= rect.top) && source.bottom < rect.bottom
                }

                View.FOCUS_UP -> {
                    (source.bottom > rect.bottom || source.top >= rect.bottom) && source.top > rect.top
                }

                View.FOCUS_LEFT -> {
                    (source.right > rect.right || source.left >= rect.right) && source.left > rect.left
                }

                View.FOCUS_RIGHT -> {
                    (source.left < rect.left || source.right <= rect.left) && source.right < rect.right
                }

                else -> {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }
        }

        /**
         * Returns the distance between the edges of two Rects in the given direction.
         */
        @JvmStatic
        fun getGapBetween(direction: Int, source: Rect, dest: Rect): Int {
            // Clamped at 0 so overlapping rects report no gap. Example FOCUS_DOWN with
            // source.bottom 100: dest.top 130 gives 30, dest.top 90 gives 0.
            return max(
                0, when (direction) {
                    View.FOCUS_DOWN -> {
                        dest.top - source.bottom
                    }

                    View.FOCUS_UP -> {
                        source.top - dest.bottom
                    }

                    View.FOCUS_LEFT -> {
                        source.left - dest.right
                    }

                    View.FOCUS_RIGHT -> {
                        dest.left - source.right
                    }

                    else -> {
                        throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                    }
                }
            )
        }

        /**
         * Computes the distance between the centers of the two rects along the axis
         * perpendicular to the given direction.
         */
        @JvmStatic
        fun getCenterDistance(direction: Int, source: Rect, rect: Rect): Int {
            return when (direction) {
                View.FOCUS_DOWN, View.FOCUS_UP -> {
                    // Centers use integer division, so odd sizes round down: left 0 and width 101
                    // give center 50; up and down compare horizontal centers, left and right
                    // compare vertical ones.
                    abs(source.left + source.width() / 2 - (rect.left + rect.width() / 2))
                }

                View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                    abs(source.top + source.height() / 2 - (rect.top + rect.height() / 2))
                }

                else -> {
                    throw IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.")
                }
            }
        }

        /**
         * Оставляет в строке только цифры, удаляя все остальные символы.
         */
        /** [text] with only its digits kept. */
        @JvmStatic
        @JvmName("extractDigitsOf")
        fun extractDigits(text: String): String = text.extractDigits()

        /**
         * Char.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9, so such digits
         * from other scripts are kept as they are; input with no digits yields an empty string.
         */
        @JvmStatic
        inline fun String.extractDigits(): String {
            val sb = StringBuilder()
            for (ch in this) {
                if (ch.isDigit()) {
                    sb.append(ch)
                }
            }
            return sb.toString()
        }

        /**
         * Post-multiplies translate, rotate, translate, so points are shifted by -0.5, rotated
         * about the z axis, then shifted back: a rotation about (0.5, 0.5). Example, 90 degrees:
         * (1, 0.5) becomes (0.5, 0), then (0, 0.5), then (0.5, 1).
         */
        @JvmStatic
        fun applyRotation(matrix: FloatArray, degrees: Float) {
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f)
            Matrix.rotateM(matrix, 0, degrees, 0f, 0f, 1f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f)
        }

        @JvmStatic
        fun flipVertically(matrix: FloatArray) {
            Matrix.translateM(matrix, 0, 0f, 0.5f, 0f)
            Matrix.scaleM(matrix, 0, 1f, -1f, 1f)
            Matrix.translateM(matrix, 0, -0f, -0.5f, 0f)
        }

        @JvmStatic
        fun runIfNotEmpty(value: String?, action: (String) -> Unit) {
            // Skips only null and the empty string; a whitespace-only value still reaches action.
            if (value != null && value.isNotEmpty()) {
                action(value)
            }
        }

        /**
         * Reads every row of table_saved_geozone matching selection into NamedPath objects.
         * Without a database it returns an empty list; an exception goes to handleDbException, and
         * rows read before it are still returned.
         */
        @JvmStatic
        fun getSavedGeozones(selection: String?): ArrayList<NamedPath> {
            val path = ArrayList<NamedPath>()
            val currentDB = DatabaseHolder.database
            if (currentDB == null) {
                return path
            }
            try {
                val temporary = TableName.TEMPORARY
                val query = currentDB.query(
                    "table_saved_geozone", null, selection,
                    null, null, null, null
                )
                // The cursor is closed in this finally block whether reading ends normally or
                // throws.
                try {
                val hasData = query.moveToFirst()
                if (hasData) {
                    val idColumn = query.getColumnIndex("id")
                    val nameColumn = query.getColumnIndex("name")
                    val pointsColumn = query.getColumnIndex("points")
                    val homeColumn = query.getColumnIndex("home")
                    do {
                        val id = query.getInt(idColumn)
                        var name = query.getString(nameColumn)
                        // Non-empty names pass through Uri.decode; a null name becomes an empty
                        // string.
                        if (!name.isNullOrEmpty()) {
                            name = Uri.decode(name)
                        }
                        val nameStr = name ?: ""
                        val points = query.getString(pointsColumn)
                        val pointsList = DeviceUtils.parseDoublePairs(points)
                        // Only a stored 1 means home; 0 or any other integer gives false.
                        val home = query.getInt(homeColumn) == 1

                        path.add(NamedPath(id, nameStr, pointsList, home))
                    } while (query.moveToNext())
                }
                } finally {
                    query.close()
                }
            } catch (e: Exception) {
                DatabaseHolder.handleDbException(e)
            }
            return path
        }

        /**
         * Serves both as getOrientation's initial result and as the signal to try the next parser.
         */
        private const val UNKNOWN_ORIENTATION = -1
    }
}
