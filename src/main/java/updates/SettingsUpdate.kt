package updates

/**
 * The settings were applied: [time] is when they took effect and [code] names the settings
 * state that the foreground notification and the status notice show.
 */
class SettingsUpdate(
    @JvmField val time: Long,
    @JvmField val code: Int
) : SettingsEvent()
