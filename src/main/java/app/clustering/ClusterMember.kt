package app.clustering

import app.geo2.LatLngPoint

/** An item the map may group into a cluster, at its [position]. */
interface ClusterMember {
    val position: LatLngPoint
}
