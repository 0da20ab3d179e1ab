// Stand-in for android-maps-utils' marker cache (internal to its cluster renderer): the markers the
// app's copy of the renderer put on the map, looked up by item or cluster and back.
package app.registry;

import app.maps.ZoomPosition;

import java.util.HashMap;

/** Keys are items (ClusterMember) or clusters (ClusterItem), one kind per registry. */
public final class MarkerRegistry<K> {
    /** Item or cluster to its marker. */
    public final HashMap<K, ZoomPosition> markersByKey = new HashMap<>();
    /** Marker to its item or cluster. */
    public final HashMap<ZoomPosition, K> keysByMarker = new HashMap<>();

    /** Forgets [marker] in both directions; a marker this registry doesn't hold is ignored. */
    public void remove(ZoomPosition marker) {
        K key = keysByMarker.remove(marker);
        if (key != null) {
            markersByKey.remove(key);
        }
    }
}
