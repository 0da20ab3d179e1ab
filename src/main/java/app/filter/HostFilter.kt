/*
 * Handles marker clicks by passing the item behind the clicked marker to a filter function held by
 * the ClusterRenderer host. The result of that filter becomes the click result. It returns false
 * when the matching filter is not set. Type 0 reads clusterFilter and markerCache, and other types
 * read itemFilter and clusterMarkerCache.
 */
package app.filter

import app.camera.CameraUtils
import app.maplisteners.PolylineListener
import app.maputil.MapConverters as ItemMapper
import app.maps4.GoogleClusterItem
import app.clusters.MapClusterItem as ClusterMarker
import app.maps.ZoomPosition

internal class HostFilter(
    private val host: ClusterRenderer, private val type: Int
) : PolylineListener {

    // type 0 filters cluster members, any other type filters items
    override fun onMarkerClick(key: ZoomPosition): Boolean {
        return when (type) {
            0 -> {
                val clusterFilter = host.clusterFilter ?: return false
                val member = host.markerCache.keysByMarker[key]
                // Kind 1 gives the filter the data of a ClusterMarker, and any other kind gives it
                // the clusterItem wrapped in a GoogleClusterItem.
                when (clusterFilter.kind) {
                    1 -> clusterFilter.function((member as ClusterMarker).data)
                    else -> clusterFilter.function((member as GoogleClusterItem).clusterItem)
                }
            }
            else -> {
                val itemFilter = host.itemFilter ?: return false
                // The key must be in clusterMarkerCache, because a missing entry makes the !!
                // below throw.
                val clusterItem = host.clusterMarkerCache.keysByMarker[key]

                // Kind 0 converts the item with ItemMapper.toMapCluster, and other kinds use
                // CameraUtils.toCluster.
                when (itemFilter.kind) {
                    0 -> itemFilter.function.invoke(ItemMapper.toMapCluster(clusterItem!!))
                    else -> itemFilter.function.invoke(CameraUtils.toCluster(clusterItem!!))
                }
            }
        }
    }

}
