package app.ui.items

/**
 * The rows of the app settings screen. The click handler branches on the ordinal, so the order
 * here is the order of the branches there.
 */
enum class ItemX {
    LANGUAGE,
    MAP_APP,
    FLOATING_SHORTCUT,
    PREVIEW_MESSAGES,
    THEME,
    SCREEN_MODE,
    TAKE_PHOTO_SOUND,
    DEFAULT_VOLUME,
    SOUND_SWITCH,
    NEW_MESSAGE_SOUND,
    LOST_GPS_SOUND,
    SOUND_SECOND_SWITCH,
    ABOUT_APP
}
