/*
 * Wraps a HasPosition so it can act as a ClusterMember: the position is read from the wrapped item
 * on every access, and equality and hash follow that item, so two wrappers of one item match.
 */
package app.maps4

import app.clustering.ClusterMember
import app.geo2.LatLngPoint
import app.maps.HasPosition

class GoogleClusterItem constructor(val clusterItem: HasPosition) :
    ClusterMember {
    override val position: LatLngPoint
        get() = clusterItem.position

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoogleClusterItem) return false
        if (clusterItem != other.clusterItem) return false
        return true
    }

    override fun hashCode():Int= clusterItem.hashCode()

    override fun toString() = "GoogleClusterItem(clusterItem=$clusterItem)"

}
