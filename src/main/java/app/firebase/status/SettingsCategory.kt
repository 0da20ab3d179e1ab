package app.firebase.status

/** The sections of the auto-pilot settings: car classes, tariffs and options. */
enum class SettingsCategory {
	CAR_CLASSES,
	TARIFFS,
	OPTIONS
}
