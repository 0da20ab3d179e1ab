/*
 * Moves a map camera so that a list of points fits in the map, once the map's width and height are
 * known. It is invoked with width and height typed as Any, which are cast to Int. The type field
 * picks the fragment class the stored fragment is cast to and how the padding is computed. Types 0
 * to 2 fit the bounds of all points, with padding from the list_default_offset dimension, and only
 * when both sizes are positive. Any other type also needs more than one point to fit bounds.
 * Otherwise it centres on the first point, and it does nothing for an empty list.
 */
package app.callbacks

import app.geo2.LatLngPoint
import app.maps.LatLngBoundsBuilder
import app.maps.NewLatLng
import app.maps.NewLatLngBoundsWithSize
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.fragment.layers.LayerDriversMapFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolILSOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment
import ru.seltetia.android.pult.ui.fragment.layers.LayerLorvoDexFragment

/**
 * LayerDriversMap Fragment
 * LayerPoolIlsOrders Fragment
 * LayerPoolOpenOrders Fragment
 * LayerLorvoDex Fragment
 */
class MapBoundsFunction : (Any, Any) -> Unit {

    /**
     * Branch selector: 0, 1 and 2 need a LayerDriversMapFragment, a LayerPoolILSOrdersFragment and
     * a LayerPoolOpenOrdersFragment, and any other value needs a LayerLorvoDexFragment. A mismatch
     * throws ClassCastException when invoked.
     */
    val type: Int
    val boundsMap: MapRenderer
    val points: List<LatLngPoint>
    val fragment: OrderListFragment

    constructor(boundsMap: MapRenderer, points: List<LatLngPoint>, fragment: OrderListFragment, type: Int) {
        this.type = type
        this.boundsMap = boundsMap
        this.points = points
        this.fragment = fragment
    }

    override operator fun invoke(width: Any, height: Any) {
        when (type) {
            0 -> {
                val fragment = this.fragment as LayerDriversMapFragment
                val width = width as Int
                val height = height as Int
                // A zero size means the map view is not laid out yet, so the camera is left where
                // it is.
                if (width > 0 && height > 0) {
                    val builder = LatLngBoundsBuilder()
                    // South starts at positive infinity and north at negative infinity, outside
                    // any latitude. West and east start as NaN. includeAll then adds the points.
                    builder.south = Double.POSITIVE_INFINITY
                    builder.north = Double.NEGATIVE_INFINITY
                    builder.west = Double.NaN
                    builder.east = Double.NaN
                    builder.includeAll(points)
                    val bounds = builder.build()
                    // getDimension returns pixels as a Float, and toInt truncates the fraction.
                    val padding = fragment.requireContext().resources.getDimension(R.dimen.list_default_offset).toInt()
                    val update = NewLatLngBoundsWithSize(bounds, width, height, padding)
                    boundsMap.moveCamera(update)
                }
            }
            1 -> {
                val fragment = this.fragment as LayerPoolILSOrdersFragment
                val width = width as Int
                val height = height as Int
                if (width > 0 && height > 0) {
                    val builder = LatLngBoundsBuilder()
                    builder.south = Double.POSITIVE_INFINITY
                    builder.north = Double.NEGATIVE_INFINITY
                    builder.west = Double.NaN
                    builder.east = Double.NaN
                    builder.includeAll(points)
                    val bounds = builder.build()
                    val padding = fragment.requireContext().resources.getDimension(R.dimen.list_default_offset).toInt()
                    val update = NewLatLngBoundsWithSize(bounds, width, height, padding)
                    boundsMap.moveCamera(update)
                }
            }
            2 -> {
                val fragment = this.fragment as LayerPoolOpenOrdersFragment
                val width = width as Int
                val height = height as Int
                if (width > 0 && height > 0) {
                    val builder = LatLngBoundsBuilder()
                    builder.south = Double.POSITIVE_INFINITY
                    builder.north = Double.NEGATIVE_INFINITY
                    builder.west = Double.NaN
                    builder.east = Double.NaN
                    builder.includeAll(points)
                    val bounds = builder.build()
                    val padding = fragment.requireContext().resources.getDimension(R.dimen.list_default_offset).toInt()
                    val update = NewLatLngBoundsWithSize(bounds, width, height, padding)
                    boundsMap.moveCamera(update)
                }
            }
            else -> {
                val fragment = this.fragment as LayerLorvoDexFragment
                val width = width as Int
                val height = height as Int
                // A detached fragment has no activity, so no move is made.
                val activity = fragment.activity ?: return
                // A single point would give bounds with no extent, so with one point the camera is
                // only centred on it.
                val update = if (width > 0 && height > 0 && points.size > 1) {
                    val builder = LatLngBoundsBuilder()
                    builder.south = Double.POSITIVE_INFINITY
                    builder.north = Double.NEGATIVE_INFINITY
                    builder.west = Double.NaN
                    builder.east = Double.NaN
                    builder.includeAll(points)
                    val bounds = builder.build()
                    // Converts 30 dp to pixels and rounds by adding 0.5 before truncating. For
                    // example, density 2.0 gives 60.5, which becomes 60, and density 1.5 gives
                    // 45.5, which becomes 45.
                    val padding = (30 * activity.resources.displayMetrics.density + 0.5f).toInt()
                    NewLatLngBoundsWithSize(bounds, width, height, padding)
                } else if (points.isNotEmpty()) {
                    NewLatLng(points[0])
                } else {
                    null
                }
                // A null update, from an empty point list or a non-positive size, leaves the
                // camera unchanged.
                update?.let { boundsMap.moveCamera(it) }
            }
        }
    }

    /**
     * Fixes type to 3, so invoke always takes the LorvoDex branch for objects built this way.
     */
    constructor(fragment: LayerLorvoDexFragment, points: List<LatLngPoint>, boundsMap: MapRenderer) {
        type = 3
        this.fragment = fragment
        this.points = points
        this.boundsMap = boundsMap
    }
}
