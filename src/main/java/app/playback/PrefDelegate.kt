/*
 * Backs an Int property with controller.store under name, and also treats that same key as a
 * string holding a short keyed list. getValue and setValue just read and write the Int, while
 * findEntry and putEntry parse and rewrite the list. defaultValue also serves as the list's size
 * cap.
 */
package app.playback

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PrefDelegate(val controller: PlaybackController, val name: String, val defaultValue: Int = 10) :
    ReadWriteProperty<Any?, Int> {
    fun readInt(property: KProperty<*>): Int {
        return controller.store.getInt(name, defaultValue)
    }

    fun writeInt(property: KProperty<*>, value: Int) {
        controller.store.edit().putInt(name, value).apply()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        return readInt(property)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        writeInt(property, value)
    }

    // Entries are stored as "key:value" pairs joined by ';'
    fun <T> findEntry(key: Any?, converter: (String) -> T): T? {
        val str = controller.store.getString(this.name, null)
        val entries = str?.split(';')
        if (entries != null) {
            for (e in entries) {
                val parts = e.split(':')
                // The first entry whose key matches wins, and a missing store value or an absent
                // key gives null.
                if (parts.getOrNull(0) == key.toString()) {
                    return parts.getOrNull(1)?.let(converter)
                }
            }
        }
        return null
    }

    fun putEntry(key: Any?, value: Number) {
        val str = controller.store.getString(this.name, null)
        val result = if (str != null) {
            val parts = str.split(';').toMutableList()
            // Once the list holds defaultValue entries, only the first defaultValue-1 are kept.
            // With 10 stored and a new key, nine remain and the new entry is prepended, giving 10.
            val limited = if (parts.size >= defaultValue) parts.subList(
                0,
                defaultValue - 1
            ) else parts
            val idx = limited.indexOfFirst { entry ->
                entry.split(':').getOrNull(0) == key.toString()
            }
            if (idx != -1) limited[idx] = formatEntry(key, value) else limited.add(
                0,
                formatEntry(key, value)
            )
            limited.joinToString(separator = ";")
        } else formatEntry(key, value)
        controller.store.edit().putString(this.name, result).apply()
    }

    fun formatEntry(key: Any?, value: Number) = "$key:$value"
}
