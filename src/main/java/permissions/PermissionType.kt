package permissions

/** A permission or special access the app asks the driver for at start. */
enum class PermissionType {
    LOCATION,
    XIAOMI,
    DISPLAY_OVER_OTHER,
    NOTIFICATIONS,
}
