package app.settings

/**
 * The driver's rating as last stored in [AppSettings] under [KEY], read back as [default] while
 * it is unset. Kept as text, like every other setting.
 */
class LocationRatingPreference(val default: Int) {

    fun getRating(): Float = AppSettings.getString(KEY, null)?.toFloatOrNull() ?: default.toFloat()

    fun setRating(value: Float) {
        AppSettings.setString(KEY, value.toString())
    }

    companion object {
        const val KEY = "DRIVER_RATING"

        /** The stored rating, through the preference the rating manager holds. */
        @JvmStatic
        fun loadRating(): Float = app.driverrating.DriverRatingManager.ratingKey.getRating()
    }
}
