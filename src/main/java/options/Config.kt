package options

import app.common2.Feature

/**
 * Option bundles as app/form/AppHelpers.kt reads and merges them: each [FormField] key holds one
 * value per [IntBooleanCommand] priority, and the strongest priority set is the key's value.
 */

/** The key of one option. */
class FormField(val id: String) {
    override fun toString(): String = id
}

/** How strongly a value holds under its key, strongest first. */
enum class IntBooleanCommand {
    ALWAYS_OVERRIDE,
    REQUIRED,
    OPTIONAL
}

/** A read-only bundle of options. */
interface Config {
    fun keys(): Set<FormField>

    fun contains(key: FormField): Boolean

    /** The value under the strongest priority set; throws IllegalArgumentException for a missing key. */
    fun getValue(key: FormField): Any?

    fun getOrDefault(key: FormField, default: Any?): Any?

    /** The strongest priority set under [key]; throws IllegalArgumentException for a missing key. */
    fun getCommand(key: FormField): IntBooleanCommand

    /** Every priority that holds a value under [key]; empty for a missing key. */
    fun getSet(key: FormField): Set<IntBooleanCommand>

    /** The value set under [key] at exactly [command]; throws IllegalArgumentException when there is none. */
    fun getValueWithCommand(key: FormField, command: IntBooleanCommand): Any?
}

/** A [Config] kept in a map, in key insertion order. */
abstract class MapConfig(protected val options: MutableMap<FormField, MutableMap<IntBooleanCommand, Any?>>) : Config {

    override fun keys(): Set<FormField> = options.keys

    override fun contains(key: FormField): Boolean = options.containsKey(key)

    override fun getValue(key: FormField): Any? = getValueWithCommand(key, getCommand(key))

    override fun getOrDefault(key: FormField, default: Any?): Any? = if (contains(key)) getValue(key) else default

    override fun getCommand(key: FormField): IntBooleanCommand =
        options[key]?.keys?.minOrNull() ?: throw IllegalArgumentException("Option does not exist: $key")

    override fun getSet(key: FormField): Set<IntBooleanCommand> = options[key]?.keys ?: emptySet()

    override fun getValueWithCommand(key: FormField, command: IntBooleanCommand): Any? {
        val values = options[key] ?: throw IllegalArgumentException("Option does not exist: $key")
        if (!values.containsKey(command)) throw IllegalArgumentException("Option does not exist: $key with priority $command")
        return values[command]
    }

    protected fun copyOf(config: Config): MutableMap<FormField, MutableMap<IntBooleanCommand, Any?>> {
        val copy = LinkedHashMap<FormField, MutableMap<IntBooleanCommand, Any?>>()
        for (key in config.keys()) {
            val values = java.util.TreeMap<IntBooleanCommand, Any?>()
            for (command in config.getSet(key)) values[command] = config.getValueWithCommand(key, command)
            copy[key] = values
        }
        return copy
    }
}

/** A bundle that takes new values; [HeaderItem.from] freezes it. */
class ConfigBuilder private constructor(options: MutableMap<FormField, MutableMap<IntBooleanCommand, Any?>>) : MapConfig(options) {

    /** Sets [value] under [key] at [command], replacing what that priority held. */
    fun put(key: FormField, command: IntBooleanCommand, value: Any?) {
        options.getOrPut(key) { java.util.TreeMap() }[command] = value
    }

    internal fun snapshot(): MutableMap<FormField, MutableMap<IntBooleanCommand, Any?>> = copyOf(this)

    companion object {
        @JvmStatic
        fun empty(): ConfigBuilder = ConfigBuilder(LinkedHashMap())

        @JvmStatic
        fun of(config: Config): ConfigBuilder = empty().also { it.options.putAll(it.copyOf(config)) }
    }
}

/** A frozen bundle. */
class HeaderItem private constructor(options: MutableMap<FormField, MutableMap<IntBooleanCommand, Any?>>) : MapConfig(options) {
    companion object {
        @JvmField
        val EMPTY = HeaderItem(LinkedHashMap())

        @JvmStatic
        fun from(builder: ConfigBuilder): HeaderItem = HeaderItem(builder.snapshot())
    }
}

/** Something that carries an option bundle, and the app features switched on with it. */
interface DataView {
    val config: Entries

    interface Entries : Config {
        fun add(feature: Feature)
    }
}

/** Options read with a default, the keys of which are listed here. */
interface PointItemHolder {
    fun getValue(key: FormField): Any?

    fun getOrDefault(key: FormField, default: Any?): Any?

    companion object {
        @JvmField val INPUT_VALUE = FormField("input_value")
        @JvmField val BOOLEAN_OPTION = FormField("boolean_option")
        @JvmField val INT_OPTION = FormField("int_option")
        @JvmField val INT_PARAM = FormField("int_param")
        @JvmField val BOOLEAN_FLAG = FormField("boolean_flag")
        @JvmField val INT_SETTING = FormField("int_setting")
    }
}

object DriversResult {
    @JvmField val DISPATCH_RESULT = FormField("dispatch_result")
}

object ServiceClient {
    /** Holds a limits.Limits; merged part by part (AppHelpers.copyConfigEntry). */
    @JvmField val LIMITS = FormField("limits")
}

/** The value kept under PointItemHolder.INPUT_VALUE. */
interface TimeoutRunner

/** Where a photo's flash state is read for its EXIF tags. */
interface ExifSource {
    /** 1 unknown, 2 none, 3 ready, 4 fired. */
    fun flashState(): Int
}
