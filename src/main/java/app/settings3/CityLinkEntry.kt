/*
 * Maps a set of city ids, and optionally one group, to a link string.
 */
package app.settings3

class CityLinkEntry(
    val cities: Set<Int>,
    val groupId: Int?,
    val link: String,
)
