/*
 * View state carrying the loaded rating items; toString prints them.
 */
package rating

import app.data.error.TimeSlot as RatingItem

data class RatingData(
    val items: ArrayList<RatingItem>
) : ViewState() {
    override fun toString(): String = "Data(data=$items)"
}
