/*
 * Draws map polygons for clusters, styled by which of each cluster's label types survive
 * filtering. setTypes stores the clusters and setItems stores a type selection. Either one then
 * calls rebuildPolygons, which clears every object from the MapObjectManager and adds one Polygon
 * for each cluster that still has a type left. Each rebuild reads the selection, the cluster list
 * and config together, so the order of the two setters does not matter.
 */
package app.tiles

import app.tiles.TileStyle
import app.dispatch.SwitchDispatcher
import route.Cluster as BallCluster
import route.LabelType as BallType
import route.BoardConfig as DefaultTileStyle
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.LogicalPixel
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.PolygonOptions
import app.util3.AppHelper2

class HexPolygonLayer(
        map: Map,
        priceFormatter: SwitchDispatcher,
        private val config: DefaultTileStyle
) : AppHelper2() {

    private val objects = MapObjectManager(map)
    private var clusters: List<BallCluster>? = null
    private val selectedTypes = ArrayList<BallType>()

    override fun setItems(items: ArrayList<BallType>) {
        selectedTypes.clear()
        selectedTypes.addAll(items)
        rebuildPolygons()
    }

    override fun setTypes(types: ArrayList<BallCluster>) {
        clusters = types
        rebuildPolygons()
    }

    override fun remove() {
        objects.removeAll()
    }

    override fun clearCache() = Unit

    override fun addOverlay() = true

    fun rebuildPolygons() {
        objects.removeAll()
        clusters?.mapNotNull { type ->
            val types = ArrayList<BallType>()
            // An empty selection means no filter, so all of the cluster's types are kept.
            if (selectedTypes.isEmpty()) {
                types.addAll(type.types)
            } else {
                types.addAll(type.types.filter { selectedTypes.contains(it) })
            }
            // This runs after the selection, so COEFF_DEC is dropped even when it was explicitly
            // selected.
            if (config.hideCoeffDec) {
                types.remove(BallType.COEFF_DEC)
            }
            // A cluster with no types left draws nothing. If no cluster is left, addObjects is
            // never called.
            if (types.isEmpty()) return@mapNotNull null
            // A single surviving type uses its own intensity. Two or more become MIX and average
            // every intensity value of the cluster, not just the kept ones: 0.2 and 0.6 give 0.4.
            // A missing entry or an empty map falls back to 0.3.
            val current = types.singleOrNull() ?: BallType.MIX
            val intensity = if (types.size == 1) {
                type.intensity[current] ?: 0.3f
            } else {
                type.intensity.values.takeIf(Collection<Float>::isNotEmpty)?.let { it.sum() / it.size } ?: 0.3f
            }
            // Ветки идут в порядке объявления констант BallType
            val style = when (current.ordinal) {
                0 -> TileStyle(intensity, config.orderFill, config.orderStroke)
                1 -> TileStyle(intensity, config.waitFill, config.waitStroke)
                2 -> {
                    // A non-negative zoom picks the top coefficient colours, and a negative zoom
                    // picks the bottom ones.
                    if (type.zoom >= 0) {
                        TileStyle(intensity, config.coeffFillTop, config.coeffStrokeTop)
                    } else {
                        TileStyle(intensity, config.coeffFillBottom, config.coeffStrokeBottom)
                    }
                }
                3 -> TileStyle(intensity, config.mixFill, config.mixStroke)
                4 -> TileStyle(intensity, config.priceIncFill, config.priceIncStroke)
                5 -> TileStyle(intensity, config.priceDecFill, config.priceDecStroke)
                else -> throw NoWhenBranchMatchedException()
            }
            val points = type.coords.map { point ->
                GeoPoint(point.latitude, point.longitude)
            }
            // Intensity becomes the fill alpha: 0.3 × 255 = 76.5, truncated to 76. The stroke
            // colour keeps its own alpha.
            val fillColor = Color(android.graphics.Color.red(style.fill), android.graphics.Color.green(style.fill), android.graphics.Color.blue(style.fill), (style.alpha * 255).toInt())
            val options = PolygonOptions(
                    listOf(points),
                    fillColor,
                    LogicalPixel(1f),
                    Color(style.stroke)
            )
            Polygon(options)
        }?.takeIf(List<Polygon>::isNotEmpty)?.let(objects::addObjects)
    }
}
