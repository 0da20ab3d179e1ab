package feature.toggle

/**
 * A feature toggle and the preference [key] its value is stored under. The toggle store branches on
 * the ordinal for server-side values, so the constants keep their order.
 */
enum class PreferenceKey(val key: String) {
    DGIS_MAP_ENABLED("dgis_map_enabled"),
    APP_DECORATION_TYPE("app_decoration_type");

    /** The key under the name the toggle store uses for its mode entries. */
    val storageKey: String
        get() = key
}
