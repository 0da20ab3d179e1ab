package app.mainprofile

/** The profile of the main screen while it is not loaded: still loading, or failed to load. */
enum class ProfileStatus {
    LOADING,
    ERROR,
}
