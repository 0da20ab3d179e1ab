package updates

/** A change of the driver's settings that the background service follows. */
abstract class SettingsEvent
