/*
 * Bridges a ClusterIconRenderer to the ClusterRenderer base class, where each override unwraps its
 * argument and forwards it. Single members are cast to MapClusterItem and only their data is
 * passed on, so any other ClusterMember fails with ClassCastException. Clusters go through
 * MapConverters.toMapCluster on every create, bind and size check, and no converted result is
 * cached between calls.
 */
package app.map5

import android.content.Context
import app.mapapi.MapCamera as CameraController
import app.mapapi.MapProjection
import app.callbacks2.DgisMapController
import app.clusters.MapClusterItem
import app.filter.ClusterRenderer
import app.geo2.LatLngPoint
import app.map.cluster.ClusterIconRenderer
import app.clustering.ClusterItem
import app.clustering.ClusterMember
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.ZoomPosition
import app.controller.ClusterController
import app.maputil.MapConverters

/** Adapts ClusterIconRenderer to the ClusterRenderer contract. */
class ClusterRendererAdapter(
    val clusterManager: ClusterIconRenderer,
    context: Context,
    mapController: DgisMapController,
    cameraController: CameraController,
    style: MapProjection,
    binding: ClusterController
) : ClusterRenderer(context, mapController, cameraController, style, binding) {
    override fun createItemMarker(item: ClusterMember, pos: LatLngPoint): MarkerOptions2 {
        val it = item as MapClusterItem
        return clusterManager.createItemMarkerOptions(it.data, pos)
    }

    /**
     * Clusters are converted with MapConverters.toMapCluster before every renderer call.
     */
    override fun createClusterMarker(cluster: ClusterItem, pos: LatLngPoint): MarkerOptions2 {
        return clusterManager.createClusterMarkerOptions(MapConverters.toMapCluster(cluster), pos)
    }

    override fun bindItemMarker(item: ClusterMember, marker: ZoomPosition) {
        val it = item as MapClusterItem
        clusterManager.bindItemMarker(it.data, marker)
    }

    override fun bindClusterMarker(cluster: ClusterItem, marker: ZoomPosition) {
        clusterManager.bindClusterMarker(MapConverters.toMapCluster(cluster), marker)
    }

    /**
     * The cluster-or-items decision rests entirely on isLargeCluster, applied to a freshly
     * converted cluster.
     */
    override fun shouldRenderAsCluster(cluster: ClusterItem): Boolean {
        return clusterManager.isLargeCluster(MapConverters.toMapCluster(cluster))
    }
}
