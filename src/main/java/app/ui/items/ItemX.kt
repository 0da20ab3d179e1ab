package app.ui.items

import ru.seltetia.android.pult.R

/**
 * The rows of the app settings screen. The click handler and the list adapter branch on the
 * ordinal, so the order here is the order of the branches there. [title] is the row's label,
 * [group] the section it is listed under, and [hasCheckbox] tells the rows that toggle a setting
 * in place from those that open a dialog or a screen.
 */
enum class ItemX(
    val title: Int,
    val group: Group,
    val hasCheckbox: Boolean = false,
    // A row that is not shown takes no place in the list.
    val isShown: Boolean = true
) {
    LANGUAGE(R.string.settings_language_title, Group.GENERAL),
    MAP_APP(R.string.settings_map_title, Group.GENERAL),
    FLOATING_SHORTCUT(R.string.app_settings_floating_shortcut, Group.GENERAL, hasCheckbox = true),
    PREVIEW_MESSAGES(R.string.settings_preview_title, Group.GENERAL),
    THEME(R.string.settings_night_title, Group.GENERAL),
    SCREEN_MODE(R.string.settings_screen_title, Group.GENERAL),
    TAKE_PHOTO_SOUND(R.string.app_settings_take_photo_sound, Group.PHOTO, hasCheckbox = true),
    DEFAULT_VOLUME(R.string.app_settings_default_volume, Group.SOUND),
    SOUND_SWITCH(R.string.app_settings_change_system_volume, Group.SOUND, hasCheckbox = true),
    NEW_MESSAGE_SOUND(R.string.app_settings_new_message_sound, Group.SOUND, hasCheckbox = true),
    LOST_GPS_SOUND(R.string.app_settings_lost_gps_sound, Group.SOUND, hasCheckbox = true),
    OLD_PHOTO_MODULE(R.string.app_settings_old_photo_module, Group.PHOTO, hasCheckbox = true),
    ABOUT_APP(R.string.app_settings_about, Group.ABOUT);

    /** The sections of the settings list, each shown as a header above its rows. */
    enum class Group(val title: Int) {
        GENERAL(R.string.app_settings_group_general),
        PHOTO(R.string.app_settings_group_photo),
        SOUND(R.string.app_settings_group_sound),
        ABOUT(R.string.app_settings_group_about)
    }
}
