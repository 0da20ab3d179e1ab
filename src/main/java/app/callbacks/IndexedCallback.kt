package app.callbacks

import app.dgismap.DgisMarker
import app.mapevents.MapEventListener
import app.ui2.PushPreviewDialog
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.RenderedObjectInfo
import ru.alneria.sdk.map.ScreenPoint
import kotlin.math.hypot

/**
 * Gets the objects a DGis map found under a tap ([kind] 22: the tap of a [PushPreviewDialog] in
 * its map role, made at [point]). The visible marker nearest the tap goes to the marker listener
 * the dialog keeps (set by setOnMarkerClickListener); a tap on no marker, or with no listener
 * set, is left alone.
 */
class IndexedCallback(
    @JvmField val kind: Int,
    private val owner: PushPreviewDialog,
    private val point: ScreenPoint,
) : (List<RenderedObjectInfo>) -> Unit {

    override fun invoke(objects: List<RenderedObjectInfo>) {
        val nearest = objects
            .filter { val item = it.item.item; item is Marker && item.isVisible }
            .minByOrNull {
                hypot(
                    (point.x - it.closestViewportPoint.x).toDouble(),
                    (point.y - it.closestViewportPoint.y).toDouble()
                )
            } ?: return
        val listener = owner.subtitleView as MapEventListener? ?: return
        listener.onMarkerClick(DgisMarker(nearest.item.item as Marker))
    }
}
