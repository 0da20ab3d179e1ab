package app.camera

import android.content.SharedPreferences
import app.playback.PlaybackController
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * One class for three small jobs, told apart by [kind]:
 * - a Boolean setting stored under [name] in a settings file (kind 0), used as a property
 *   delegate; it reads false until set;
 * - the views of a card row (kind 3): the card ([rootView]) and its title ([titleView]);
 * - a field name being described (kind 8), kept in [name].
 */
class BooleanPreferenceDelegate : ReadWriteProperty<Any?, Boolean> {
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    constructor(controller: PlaybackController, name: String) {
        kind = 0
        first = controller
        second = name
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(kind: Int, name: String, flag: Boolean) {
        this.kind = kind
        first = name
    }

    /** The card of a card row. */
    val rootView: Any?
        get() = first

    /** The title of a card row. */
    val titleView: Any?
        get() = second

    /** The key of a setting, or the name of a described field. */
    val name: String
        get() = (if (kind == 0) second else first) as String

    /** The settings file: a settings controller keeps its preferences as its state. */
    private val preferences: SharedPreferences
        get() = (first as PlaybackController).state as SharedPreferences

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        preferences.getBoolean(name, false)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        preferences.edit().putBoolean(name, value).apply()
    }
}
