/*
 * Holds the photo items and optional deadline that the inspection screen renders as its list.
 */
package app.torderel

import app.dispatch.AndroidCompatUtils
import ui.item.ItemThumbnail
import java.util.ArrayList
import java.util.Calendar

class TordeRelListState(data: ArrayList<ItemThumbnail>, date: Calendar?) : AndroidCompatUtils() {
    val items: List<ItemThumbnail> = data
    val deadline: Calendar? = date
}
