/*
 * Describes one target cluster to draw; when the render handler runs it on the main thread, it
 * creates or reuses that cluster's markers. A cluster drawn as single items gets one marker per
 * member from the item collection and markerCache; otherwise it gets one marker from the cluster
 * collection and clusterMarkerCache. Every resulting MarkerItem goes into the shared markers set,
 * which the update runnable later uses to tell reused markers from stale ones.
 */
package app.filter;

import app.clustering.ClusterItem;
import app.clustering.ClusterMember;
import app.controller.ClusterController;
import app.geo2.LatLngPoint;
import app.maps.MapMarkerOptions;
import app.maps.ZoomPosition;
import app.mapfactory.MapObjectFactory;
import app.markers.MarkerGroup;
import app.registry.MarkerRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class MarkerAddTask {
  public final ClusterRenderer renderer;
  public final ClusterItem cluster;
  /**
   * Shared result set for one update pass; every add task of the pass adds to it.
   */
  public final Set markers;
  /**
   * Start point for a move animation, or null to place markers directly at their own position.
   */
  public final LatLngPoint position;

  public MarkerAddTask(final ClusterRenderer renderer, final ClusterItem cluster, final Set markers, final LatLngPoint position) {
    this.renderer = renderer;
    this.cluster = cluster;
    this.markers = markers;
    this.position = position;
  }

  /**
   * Creates or reuses the markers for the task's cluster, either one per item or one for the
   * whole cluster, and queues a move animation when a start position is given.
   */
  public static void queueMarkerUpdate(final MarkerAddTask addTask,
    final MarkerRenderHandler handler) {
    final ClusterRenderer handlerRenderer = handler.renderer;
    final LinkedList animations = handler.animations;
    final ReentrantLock lock = handler.lock;
    final Set markers = addTask.markers;
    final LatLngPoint animateFrom = addTask.position;
    final ClusterRenderer renderer = addTask.renderer;
    final ClusterItem cluster = addTask.cluster;
    final boolean renderAsCluster = renderer.shouldRenderAsCluster(cluster);
    final MarkerRegistry clusterMarkerCache = renderer.clusterMarkerCache;
    final ClusterController clusterManager = renderer.clusterManager;
    final MarkerRegistry markerCache = renderer.markerCache;
    if (!renderAsCluster) {
      for (final ClusterMember clusterMember : cluster.getItems()) {
        // A cache hit means the member is already on the map, so its marker is reused and not
        // created again.
        final ZoomPosition existing = (ZoomPosition) markerCache.markersByKey.get(clusterMember);
        MarkerItem markerItem;
        if (existing == null) {
          // With a start point, the marker is created there and then animated to the member's
          // position.
          final MapMarkerOptions markerOptions = animateFrom != null
            ? renderer.createItemMarker(clusterMember, animateFrom)
            : renderer.createItemMarker(clusterMember, clusterMember.getPosition());
          final MarkerGroup collection = clusterManager.itemCollection;
          final ZoomPosition marker = collection.manager.factory.addMarker(markerOptions);
          // Registering the marker in the collection and in the manager's marker-to-collection map
          // lets later removals look it up and remove it through its collection.
          collection.objects.add(marker);
          ((HashMap) collection.manager.allObjects).put(marker, collection);
          markerItem = new MarkerItem(marker);
          // Both directions are stored, so a marker can be found from its member and the member
          // from its marker.
          markerCache.markersByKey.put(clusterMember, marker);
          markerCache.keysByMarker.put(marker, clusterMember);
          if (animateFrom != null) {
            final LatLngPoint target = clusterMember.getPosition();
            // The lock is reentrant, so taking it here works even though the render handler
            // already holds it while it runs this task.
            lock.lock();
            animations.add(new MarkerMoveAnimator(handlerRenderer, markerItem, animateFrom, target));
            lock.unlock();
          }
        } else {
          markerItem = new MarkerItem(existing);
          // An existing marker gets a renderer callback instead of new options.
          renderer.onClusterItemUpdated(clusterMember, existing);
        }

        // Adding the item here keeps its marker out of the stale set that the update runnable
        // removes.
        markers.add(markerItem);
      }
      return;
    }

    // Cluster markers are cached under the cluster itself rather than under a member.
    final ZoomPosition existing = (ZoomPosition) clusterMarkerCache.markersByKey.get(cluster);
    MarkerItem markerItem;
    if (existing == null) {
      final MapMarkerOptions markerOptions = animateFrom != null
        ? renderer.createClusterMarker(cluster, animateFrom)
        : renderer.createClusterMarker(cluster, cluster.getPosition());
      final MarkerGroup collection = clusterManager.clusterCollection;
      final ZoomPosition marker = collection.manager.factory.addMarker(markerOptions);
      collection.objects.add(marker);
      ((HashMap) collection.manager.allObjects).put(marker, collection);
      clusterMarkerCache.markersByKey.put(cluster, marker);
      clusterMarkerCache.keysByMarker.put(marker, cluster);
      markerItem = new MarkerItem(marker);
      if (animateFrom != null) {
        final LatLngPoint target = cluster.getPosition();
        lock.lock();
        animations.add(new MarkerMoveAnimator(handlerRenderer, markerItem, animateFrom, target));
        lock.unlock();
      }
    } else {
      markerItem = new MarkerItem(existing);
      renderer.onClusterUpdated(cluster, existing);
    }

    markers.add(markerItem);
  }
}
