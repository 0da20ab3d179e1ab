package app.cache

/**
 * The longest pre-order time range, in minutes, when it is set here; null leaves it to the
 * server's featureOrdersBookTimeRangeMax setting.
 */
object TimeRangeCache {
    @JvmField
    var cachedInteger: Int? = null
}
