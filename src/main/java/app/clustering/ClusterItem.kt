package app.clustering

import app.geo2.LatLngPoint

/** A group of nearby [ClusterMember]s drawn as one marker at [position]. */
interface ClusterItem {
    val position: LatLngPoint

    /** The members of the cluster. */
    val items: Collection<ClusterMember>

    fun items(): Collection<ClusterMember> = items

    /** How many members the cluster has. */
    fun size(): Int = items.size
}
