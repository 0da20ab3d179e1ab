/*
 * Adapts a generic cluster renderer to one icon renderer by forwarding each marker hook to the
 * delegate. Single items are unwrapped from GoogleClusterItem, and clusters are converted with
 * toCluster before the delegate sees them. Creating marker options and binding an existing marker
 * follow the same conversion. The delegate's size test also decides whether a group is drawn as a
 * cluster.
 */
package app.map7

import android.content.Context
import app.clustering.ClusterItem
import app.clustering.ClusterMember
import app.filter.ClusterRenderer as BaseClusterRenderer
import app.geo2.LatLngPoint
import app.map.cluster.ClusterIconRenderer
import app.mapapi.MapCamera
import app.mapapi.MapProjection
import app.camera.CameraUtils.Companion.toCluster
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.ZoomPosition
import app.maps2.GoogleMapAdapter
import app.maps4.GoogleClusterItem
import app.controller.ClusterController

class ClusterRenderer(
    private val delegate: ClusterIconRenderer,
    context: Context,
    googleMap: GoogleMapAdapter,
    mapCamera: MapCamera,
    mapProjection: MapProjection,
    navigation: ClusterController
) : BaseClusterRenderer(context, googleMap, mapCamera, mapProjection, navigation) {

    /**
     * Every item passed in must be a GoogleClusterItem; any other ClusterMember fails the cast
     * with a ClassCastException.
     */
    override fun createItemMarker(item: ClusterMember, position: LatLngPoint): MarkerOptions2 =
        delegate.createItemMarkerOptions((item as GoogleClusterItem).clusterItem, position)

    override fun createClusterMarker(cluster: ClusterItem, position: LatLngPoint): MarkerOptions2 =
        delegate.createClusterMarkerOptions(cluster.toCluster(), position)

    override fun bindItemMarker(item: ClusterMember, marker: ZoomPosition) =
        delegate.bindItemMarker((item as GoogleClusterItem).clusterItem, marker)

    override fun bindClusterMarker(cluster: ClusterItem, marker: ZoomPosition) =
        delegate.bindClusterMarker(cluster.toCluster(), marker)

    /**
     * Whether a group is drawn as one cluster marker or as separate item markers depends only on
     * the delegate's isLargeCluster result.
     */
    override fun shouldRenderAsCluster(cluster: ClusterItem) =
        delegate.isLargeCluster(cluster.toCluster())
}
