// Stand-in for android-maps-utils' DefaultClusterRenderer (com.google.maps.android.clustering.view),
// which the app copies onto its own map abstraction (MapRenderer, MapCamera, MapProjection,
// ZoomPosition): the served library class works on GoogleMap objects only, so it can't be used.
// Holds the state that ClusterUpdateHandler, ClusterUpdateRunnable, MarkerAddTask,
// MarkerRenderHandler and MarkerMoveAnimator share; subclasses make and bind the markers.
package app.filter;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;

import app.clustering.ClusterItem;
import app.clustering.ClusterMember;
import app.controller.ClusterController;
import app.geo2.LatLngPoint;
import app.geometry.NearbyMarker;
import app.mapapi.MapCamera;
import app.mapapi.MapProjection;
import app.maps.MapMarkerOptions;
import app.maps.ZoomPosition;
import app.maps.render.MapRenderer;
import app.registry.MarkerRegistry;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

public abstract class ClusterRenderer {
    /** Eases the marker moves between old and new clusters. */
    public static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator();

    /** How far (world units at the update's zoom) a cluster may be from a marker to animate it. */
    public static final double MAX_ANIMATION_DISTANCE = 100.0;

    public final Context context;
    /** Moves and changes the markers on the map. */
    public final MapRenderer markerController;
    /** Gives the zoom each update is sized for. */
    public final MapCamera cameraSource;
    /** Gives the visible region; only clusters inside it are animated. */
    public final MapProjection mapView;
    public final ClusterController clusterManager;

    /** Markers of single items, by item. */
    public final MarkerRegistry<ClusterMember> markerCache = new MarkerRegistry<>();
    /** Markers of clusters, by cluster. */
    public final MarkerRegistry<ClusterItem> clusterMarkerCache = new MarkerRegistry<>();

    /** Runs the updates off the main thread, one at a time. */
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ClusterUpdateHandler updateHandler;

    /** The MarkerItems on the map after the last update. */
    public Set markers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** The clusters drawn by the last update; null before the first. */
    public Set clusters;
    /** The zoom the last update was drawn at. */
    public float zoom;
    public boolean animate = true;

    /**
     * Told the item whose marker was tapped: kind 1 gets the 2GIS item's data, any other kind the
     * Google item's. Null: taps on item markers are not handled.
     */
    public ClickFilter clusterFilter;
    /**
     * Told the cluster whose marker was tapped: kind 0 gets it in 2GIS form, any other kind in
     * Google form. Null: taps on cluster markers are not handled.
     */
    public ClickFilter itemFilter;

    /** A tap callback and the form (kind) of the value it is handed; true marks the tap handled. */
    public static final class ClickFilter {
        public final int kind;
        public final Function1<Object, Boolean> function;

        public ClickFilter(final int kind, final Function1<Object, Boolean> function) {
            this.kind = kind;
            this.function = function;
        }
    }

    public ClusterRenderer(final Context context, final MapRenderer markerController, final MapCamera cameraSource,
        final MapProjection mapView, final ClusterController clusterManager) {
        this.context = context;
        this.markerController = markerController;
        this.cameraSource = cameraSource;
        this.mapView = mapView;
        this.clusterManager = clusterManager;
        this.updateHandler = new ClusterUpdateHandler(this);
        // Taps on this renderer's markers go to clusterFilter and itemFilter.
        clusterManager.itemCollection.setPolylineListener(new HostFilter(this, 0));
        clusterManager.clusterCollection.setPolylineListener(new HostFilter(this, 1));
    }

    /** Draws [newClusters]; a newer set given before this one starts replaces it. */
    public void onClustersChanged(final Set newClusters) {
        synchronized (updateHandler) {
            updateHandler.pendingTask = new ClusterUpdateRunnable(this, newClusters);
        }
        updateHandler.sendEmptyMessage(0);
    }

    /** Options of the marker for one [item], placed at [position]. */
    public abstract MapMarkerOptions createItemMarker(ClusterMember item, LatLngPoint position);

    /** Options of the marker for a whole [cluster], placed at [position]. */
    public abstract MapMarkerOptions createClusterMarker(ClusterItem cluster, LatLngPoint position);

    /** Shows [item] on its existing [marker]. */
    public abstract void bindItemMarker(ClusterMember item, ZoomPosition marker);

    /** Shows [cluster] on its existing [marker]. */
    public abstract void bindClusterMarker(ClusterItem cluster, ZoomPosition marker);

    /** Whether [cluster] is drawn as one marker rather than a marker per member. */
    public abstract boolean shouldRenderAsCluster(ClusterItem cluster);

    /** A reused item marker follows its item's position and shows the item again. */
    public void onClusterItemUpdated(final ClusterMember item, final ZoomPosition marker) {
        if (!item.getPosition().equals(marker.getPosition())) {
            markerController.updateMarker(marker, item.getPosition(), null, null, null, null);
        }
        bindItemMarker(item, marker);
    }

    /** A reused cluster marker follows its cluster's position and shows the cluster again. */
    public void onClusterUpdated(final ClusterItem cluster, final ZoomPosition marker) {
        if (!cluster.getPosition().equals(marker.getPosition())) {
            markerController.updateMarker(marker, cluster.getPosition(), null, null, null, null);
        }
        bindClusterMarker(cluster, marker);
    }

    /**
     * The point of [candidates] nearest to [point], or null when there are none or none lies within
     * MAX_ANIMATION_DISTANCE.
     */
    public static NearbyMarker findClosestCluster(final ClusterRenderer renderer, final List candidates,
        final NearbyMarker point) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        double best = MAX_ANIMATION_DISTANCE * MAX_ANIMATION_DISTANCE;
        NearbyMarker closest = null;
        for (final Object candidate : candidates) {
            final NearbyMarker marker = (NearbyMarker) candidate;
            final double distance = marker.distanceSquared(point);
            if (distance < best) {
                closest = marker;
                best = distance;
            }
        }
        return closest;
    }
}
