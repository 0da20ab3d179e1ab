package app.cache

import app.startup.AndroidUtils

/**
 * The longest pre-order time range, in minutes, as the last orders load stored it in
 * [AndroidUtils.cachedInt]; null leaves it to the server's featureOrdersBookTimeRangeMax setting.
 */
object TimeRangeCache {
    var cachedInteger: Int?
        get() = AndroidUtils.cachedInt
        set(value) {
            AndroidUtils.cachedInt = value
        }
}
