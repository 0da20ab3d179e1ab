/*
 * Captures a cluster's anchor, count and kind, and copies each item's payload into ids.
 */
package app.map3

import app.clusters.MapClusterItem as DgisClusterItem
import app.geo2.LatLngPoint
import app.maps4.GoogleClusterItem

class ItemSnapshot(
    val anchor: LatLngPoint,
    items: Collection<*>,
    count: Int,
    kind: Int
) {
    val count: Int
    val kind: Int
    val ids: ArrayList<Any?>

    init {
        this.count = count
        this.kind = kind
        val list = ArrayList<Any?>()
        // Kind 1 reads clusterItem from GoogleClusterItem entries; any other kind reads data from
        // map cluster items.
        when (kind) {
            1 -> {
                (items as Iterable<GoogleClusterItem>).forEach { list.add(it.clusterItem) }
            }
            else -> {
                (items as Iterable<DgisClusterItem>).forEach { list.add(it.data) }
            }
        }
        ids = list
    }
}
