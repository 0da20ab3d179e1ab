// Stand-in for android-maps-utils' ClusterManager as far as the app's copy of its cluster renderer
// uses it: the map's marker manager and the two marker groups, one for single items and one for
// clusters.
package app.controller;

import app.markers.MapEventListener;
import app.markers.MarkerGroup;

public final class ClusterController {
    public final MapEventListener markerManager;
    public final MarkerGroup itemCollection;
    public final MarkerGroup clusterCollection;

    public ClusterController(MapEventListener markerManager) {
        this.markerManager = markerManager;
        this.itemCollection = new MarkerGroup(markerManager);
        this.clusterCollection = new MarkerGroup(markerManager);
    }
}
