package app.util4

/**
 * The label of a luggage count on an order marker. With [isEnabled] the count carries a
 * multiplication sign ("×2"); without it, just the number.
 */
class DownloadRequest(private val count: Int) {

    var isEnabled: Boolean = true

    fun build(): String = if (isEnabled) "\u00d7$count" else count.toString()
}
