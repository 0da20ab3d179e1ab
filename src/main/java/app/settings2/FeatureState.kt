package app.settings2

/** Whether a switchable driver-side feature (tcp shorts, break, tracking) is on. */
enum class FeatureState {
    DISABLED,
    ENABLED
}
