package app.firebase.status

/** A section header row of the auto-pilot settings list, keyed by the value it shows ([IntKey]). */
abstract class StatusKey : SettingsItem()
