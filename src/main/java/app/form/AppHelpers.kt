/*
 * Collects small top-level helpers: typed reads from PointItemHolder and DataView with fixed
 * defaults, string concatenation wrappers, an EXIF flash writer, a config merge and two
 * name-to-number parsers. mergeConfigs calls copyConfigEntry once for each key of its first
 * argument, so the copy step only sees keys present in that config. The holder getters cast the
 * stored value, so a value of the wrong type fails at the cast instead of falling back to the
 * default. ValueMapper relies on appendAndBuild and joinThree for some of its text keys.
 */
package app.form

import options.ConfigBuilder
import options.Config
import options.DataView
import options.DriversResult
import options.ExifSource
import options.FormField
import options.HeaderItem
import options.IntBooleanCommand
import options.PointItemHolder
import options.ServiceClient
import options.TimeoutRunner
import xml.TaggedViewCommand
import coroutines.ErrorContext
import app.model2.ClassBinding
import limits.Limits
import app.common2.Feature
import app.dispatch.DispatchResult
import app.font.ExifWriter
import app.support.TaggedAdapter
import dispatch.IoDispatcher
import utils.MiscUtils
import app.text.StringFormatter
import org.xml.sax.Attributes
import ru.seltetia.android.pult.ui.screens.registration.RegistrationDriverActivity
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Intrinsics

/**
 * The stored value is cast to a nullable TimeoutRunner, so a missing value comes back as null.
 */
fun getInputValue(holder: PointItemHolder) =
    holder.getValue(PointItemHolder.INPUT_VALUE) as TimeoutRunner?

fun withErrorHandler(d: IoDispatcher): CoroutineContext = d + ErrorContext()

// Writes the Flash tag, and LightSource as well when bit 0 of the flash value is set.
fun writeFlashExif(flash: ExifSource, exif: ExifWriter) {
    val attrs = exif.attributes
    val state = flash.flashState()

    if (state == 1) return

    // The early return above means state 1 never reaches this mapping. Ordinal 1 gives 32, ordinal
    // 2 gives 0 and ordinal 3 gives 1.
    val flashVal = when (StringFormatter.ordinalOf(state)) {
        1 -> 32
        2 -> 0
        3 -> 1
        else -> {
            // The warning names the raw state, not its ordinal, and nothing is written for an
            // unknown state.
            MiscUtils.warn(
                "ExifData",
                "Unknown flash state: " + when (state) {
                    1 -> "UNKNOWN"
                    2 -> "NONE"
                    3 -> "READY"
                    4 -> "FIRED"
                    else -> "null"
                }
            )
            return
        }
    }

    // Only ordinal 3 gives an odd value. Flash 1 therefore first writes LightSource "4" and then
    // Flash "1".
    if (flashVal and 0x1 == 1) {
        exif.write("LightSource", attrs, 4.toString())
    }

    exif.write("Flash", attrs, flashVal.toString())
}

/**
 * DispatchResult.DEFAULT is returned when the holder has no dispatch result.
 */
fun getOrCreateValue(holder: PointItemHolder) =
    holder.getOrDefault(DriversResult.DISPATCH_RESULT, DispatchResult.DEFAULT) as DispatchResult

fun getConfigObject(config: DataView, key: FormField) = config.config.getValue(key)

/**
 * A missing entry gives false. getIntOption, getIntParam and getIntSetting give 0 in the same
 * case, and getBooleanFlag gives false.
 */
fun getBooleanOption(holder: PointItemHolder) = holder.getOrDefault(PointItemHolder.BOOLEAN_OPTION, false) as Boolean

fun getAttributeOrdinal(attrs: Attributes, index: Int): Int {
    val localName = attrs.getLocalName(index)
    // This is the ordinal of the TaggedViewCommand whose name matches the attribute's local name
    // at index.
    return TaggedViewCommand.fromName(localName).ordinal
}

fun getConfigValueOrDefault(config: DataView, key: FormField, default: Any?): Any? =
    config.config.getOrDefault(key, default)

fun getIntOption(holder: PointItemHolder) = holder.getOrDefault(PointItemHolder.INT_OPTION, 0) as Int

fun getIntParam(holder: PointItemHolder) = holder.getOrDefault(PointItemHolder.INT_PARAM, 0) as Int

fun getConfigKeys(config: DataView) = config.config.keys()

// Starts from [other] and copies every entry of [original] over it.
fun mergeConfigs(original: Config?, other: Config?): HeaderItem {
    // When both configs are null, the shared EMPTY item is returned without building anything.
    if (original == null && other == null) return HeaderItem.EMPTY
    val builder = if (other != null) ConfigBuilder.of(other) else ConfigBuilder.empty()
    if (original != null) {
        // The arguments are passed swapped into copyConfigEntry's order. This function's other
        // becomes the base there, and its original supplies the winning entries.
        original.keys().forEach { key -> copyConfigEntry(builder, other, original, key) }
    }

    return HeaderItem.from(builder)
}

fun getConfigEntry(config: DataView, key: FormField) = config.config.getCommand(key)

/**
 * A null suffix or value is appended as the text "null".
 */
fun appendAndBuild(builder: StringBuilder, suffix: String?, value: String?): String =
    builder.append(suffix).append(value).toString()

fun singleEntryMap(key: Class<*>?, value: ClassBinding?): HashMap<Class<*>?, ClassBinding?> {
    val map: HashMap<Class<*>?, ClassBinding?> = HashMap()
    map[key] = value
    return map
}

fun unmodifiableCopy(source: HashMap<Any?, Any?>): Map<Any?, Any?> {
    // The copy means later changes to source do not show through the returned map, and the wrapper
    // rejects any write.
    val map: MutableMap<Any?, Any?> = HashMap(source)
    return Collections.unmodifiableMap(map)
}

fun hasOption(config: DataView, key: FormField): Boolean = config.config.contains(key)

fun addFeature(config: DataView, key: Feature) {
    config.config.add(key)
}

fun applyDimensions(resId: Int, dimens: TaggedAdapter, size: Int, value: Int): Int? {
    // size is used as the message resource id, and value is returned unchanged.
    dimens.setTitleRes(resId)
    dimens.setMessageRes(size)
    return value
}

fun getBooleanFlag(holder: PointItemHolder) = holder.getOrDefault(PointItemHolder.BOOLEAN_FLAG, false) as Boolean

fun getIntSetting(holder: PointItemHolder) = holder.getOrDefault(PointItemHolder.INT_SETTING, 0) as Int

/**
 * A null first gives "null" in front, and a null second appends "null". joinThree treats nulls the
 * same way.
 */
fun joinTwo(first: String?, second: String?): String = first.toString() + second

fun getConfigSet(config: DataView, key: FormField) = config.config.getSet(key)

fun getConfigEntryOr(config: DataView, key: FormField, command: IntBooleanCommand): Any? =
    config.config.getValueWithCommand(key, command)

// Limits are merged part by part; the parts set in [other] win.
fun copyConfigEntry(
    builder: ConfigBuilder,
    original: Config?,
    other: Config,
    key: FormField
) {
    if (key == ServiceClient.LIMITS) {
        // Here original may be null, and then only the limits from other are used.
        val throttleValue = other.getOrDefault(key, null) as Limits?
        val original2 = original?.getOrDefault(key, null) as Limits?
        val otherCommand = other.getCommand(key)

        // Worked case: other low null, high 5, weight 0 merged with original low 1, high 9, weight
        // 3 gives Limits(1, 5, 3). A weight of 0 counts as unset.
        val limits =
            if (throttleValue == null) original2
            else if (original2 == null) throttleValue
            else Limits(
                throttleValue.low ?: original2.low,
                throttleValue.high ?: original2.high,
                if (throttleValue.weight != 0) throttleValue.weight else original2.weight
            )

        // The command always comes from other, even when the limits fall back to original's.
        builder.put(key, otherCommand, limits)
    } else {
        // Keys other than LIMITS are copied from other as they are, and any earlier value in the
        // builder for that key is replaced.
        builder.put(key, other.getCommand(key), other.getValue(key))
    }
}

fun joinThree(prefix: String?, separator: String?, part: String?): String =
    prefix.toString() + separator + part

fun concatThree(first: String, second: String?, third: String?): String =
    StringBuilder(first).append(second).append(third).toString()

fun getActivityString(
    value: String?,
    expression: String,
    activity: RegistrationDriverActivity,
    resId: Int,
    resultExpression: String
): String {
    // If value is null, this fails with a message that names expression. The loaded string is then
    // checked the same way with resultExpression.
    Intrinsics.checkNotNullExpressionValue(value, expression)
    val string = activity.getString(resId)
    Intrinsics.checkNotNullExpressionValue(string, resultExpression)
    return string
}

fun requireNonNullMessage(value: Int, msg: String?) {
    // Only zero throws, with msg as the exception message.
    if (value == 0) throw NullPointerException(msg)
}

fun concatObject(obj: Any?, prefix: String, suffix: String?): String =
    StringBuilder(prefix).append(obj).append(suffix).toString()

fun concatWithInts(
    prefix: String, first: Int, second: Int, separator: String?, suffix: String?
): String = StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString()

fun appendIntAndString(number: Int, suffix: String?, sb: StringBuilder): String {
    // The caller's builder is changed in place as well as returned as text.
    sb.append(number)
    sb.append(suffix)
    return sb.toString()
}

fun concatStrings(first: String?, second: String?): StringBuilder =
    StringBuilder().append(first).append(second)

fun parseUnit(name: String?): Int {
    if (name == null) throw NullPointerException("Name is null")
    // Each unit name maps to a number from 1 to 9, for example "cm" gives 5. The match is exact
    // and case-sensitive, and any other name throws IllegalArgumentException.
    return when (name) {
        "px" -> 1
        "em" -> 2
        "ex" -> 3
        "in" -> 4
        "cm" -> 5
        "mm" -> 6
        "pt" -> 7
        "pc" -> 8
        "percent" -> 9
        else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit.$name")
    }
}

fun parseGradientSpread(name: String?): Int {
    if (name == null) throw NullPointerException("Name is null")
    // "pad", "reflect" and "repeat" map to 1, 2 and 3. Any other name throws.
    return when (name) {
        "pad" -> 1
        "reflect" -> 2
        "repeat" -> 3
        else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.$name")
    }
}

fun concatInt(number: Int, prefix: String, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(number).append(suffix)
