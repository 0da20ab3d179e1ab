package app.model

/** The values a module reads its options from, by key. */
class SettingsModule(private val values: Map<String, String>) {
    fun get(key: String): String? = values[key]
}
