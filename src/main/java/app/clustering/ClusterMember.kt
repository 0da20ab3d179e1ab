package app.clustering

import app.geo2.Point2

/** An item the map may group into a cluster, at its [position]. */
interface ClusterMember {
    val position: Point2
}
