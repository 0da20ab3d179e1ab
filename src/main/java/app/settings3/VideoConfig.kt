/*
 * Video playback settings plus per-city channel links; findChannelName picks a link for a city and
 * group, falling back to an entry without a group.
 */
package app.settings3

class VideoConfig(
    val autoplay: Boolean,
    val muted: Boolean,
    val decorationType: DecorationType,
    val videos: List<Any>,
    val rootWhiteList: Set<Any>,
    val tgChannels: List<CityLinkEntry>
) {
    val isActive: Boolean
        get() {
            // True when either flag is set; decoration and lists play no part.
            return muted || autoplay
        }

    fun findChannelName(cityId: Int, groupId: Int): String? {
        var defaultValue: String? = null
        // Only entries whose city set holds cityId are scanned, in list order.
        for (x in tgChannels.filter { item: CityLinkEntry ->
            return@filter item.cities.contains(cityId)
        }) {
            val tgGroup = x.groupId
            val link = x.link
            // An exact group match returns at once; each entry without a group replaces the
            // fallback, so for entries (null, "a") and (5, "b") group 5 gives "b", group 6 gives
            // "a", and an unlisted city gives null.
            if (tgGroup != null && tgGroup == groupId) {
                return link
            } else if (x.groupId == null) {
                defaultValue = link
            }
        }
        return defaultValue
    }
}
