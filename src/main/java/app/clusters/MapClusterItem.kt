package app.clusters

import app.clustering.ClusterMember
import app.geo2.LatLngPoint
import app.maps.HasPosition

/** One item of a 2GIS map cluster; [data] is the app's object that the marker stands for. */
data class MapClusterItem(val data: HasPosition) : ClusterMember {
    /** Read from [data] on every access, so a moved item is placed at its new position. */
    override val position: LatLngPoint
        get() = data.position
}
