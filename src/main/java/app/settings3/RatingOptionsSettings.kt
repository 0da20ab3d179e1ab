package app.settings3

/** Whether the rating options are on; with them on, the rating history runs up to today. */
data class RatingOptionsSettings(val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
