/*
 * Map and selection callback bound to one layer fragment. Kind 0 draws the fragment's pending
 * objects onto the renderer and empties the list, kind 1 applies a selected id to the presenter
 * and refreshes it, and any other kind fades those objects in or out when the zoom crosses the
 * fragment's defaultZoom.
 */
package app.callbacks

import app.maps.SessionAttachable
import app.maps.ZoomPosition
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.ui.fragment.layers.LayerMinimalkasFragment

class LayerMapAction(
    private val fragment: LayerMinimalkasFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                val mapInterface = param as MapRenderer
                fragment.listeners.forEach { mapInterface.renderMapObject(it as SessionAttachable) }
                fragment.listeners.clear()
            }

            1 -> {
                val index = param as Int?
                fragment.presenter.apply {
                    // A null index falls back to the presenter's current selectedIndex.
                    selectedId = index ?: selectedIndex
                    refreshData()
                }
            }

            else -> {
                val mapInterface = param as MapRenderer
                // Objects are only shown once the map is zoomed in past the fragment's threshold.
                val visible = mapInterface.getProjection().zoom > fragment.defaultZoom
                // enabled holds the last applied state, so markers are updated only when the zoom
                // crosses the threshold, not on every call.
                if (visible != fragment.enabled) {
                    fragment.enabled = visible
                    fragment.listeners.forEach {
                        // Markers are hidden by alpha 0 instead of being removed, so they can be
                        // shown again without redrawing.
                        mapInterface.updateMarker(it as ZoomPosition, alpha = if (visible) 1f else 0f)
                    }
                }
            }
        }
    }
}
