/*
 * Runs off the main thread to turn the rendered cluster set into the target set. It first queues
 * an add task per target cluster on a fresh MarkerRenderHandler and blocks until the main thread
 * has applied them. It then queues removal or a move-into-cluster animation for every marker that
 * was not reused, waits again, and finally records the new markers, clusters and zoom on the
 * renderer. Zooming in animates new markers out from the nearest old cluster; zooming out by less
 * than three levels animates old markers into the nearest new one.
 */
package app.filter;

import app.clustering.ClusterItem;
import common.Holder;
import app.geo2.LatLngPoint;
import app.geometry.NearbyMarker;
import app.maps.CameraPositionParcel;
import app.maps.ZoomPosition;
import app.markers.MapEventListener;
import app.projection.ZoomLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Replaces the rendered clusters with the target ones, animating markers between them.
 */
public final class ClusterUpdateRunnable implements Runnable {
  public final ClusterRenderer renderer;
  public final Set targetMarkers;
  public float zoom;
  public ZoomLevel zoomState;
  public Holder projection;
  public Runnable onComplete;

  public ClusterUpdateRunnable(final ClusterRenderer renderer, final Set targetMarkers) {
    this.renderer = renderer;
    this.targetMarkers = targetMarkers;
  }

  @Override
  public final void run() {
    final ClusterRenderer renderer = this.renderer;
    final Set currentMarkers = renderer.clusters;
    final Set targetMarkers = this.targetMarkers;
    // An unchanged cluster set needs no marker work, but onComplete must still run so the
    // scheduling handler clears busy.
    if (targetMarkers.equals(currentMarkers)) {
      this.onComplete.run();
      return;
    }
    final MarkerRenderHandler handler = new MarkerRenderHandler(renderer);
    final float zoom = this.zoom;
    final float previousZoom = renderer.zoom;
    // True when zooming in; this decides which pass animates: additions when true, removals when
    // false.
    final boolean animateToTarget = zoom > previousZoom;
    final float zoomDelta = zoom - previousZoom;
    final Set oldMarkers = renderer.markers;
    final CameraPositionParcel visibleRegion = (CameraPositionParcel) projection.value;

    ArrayList oldNearbyMarkers;
    // Screen points of the old clusters that are drawn as clusters and are visible; markers that
    // split out of them start from these points.
    if (renderer.clusters != null && renderer.animate) {
      oldNearbyMarkers = new ArrayList<>();
      for (final ClusterItem cluster : (Set<ClusterItem>) renderer.clusters) {
        if (renderer.shouldRenderAsCluster(cluster) && visibleRegion.containsPosition(cluster.getPosition())) {
          oldNearbyMarkers.add(zoomState.toPoint(cluster.getPosition()));
        }
      }
    } else {
      oldNearbyMarkers = null;
    }

    // Concurrent because the add tasks fill this set on the main thread while this thread reads it
    // afterwards.
    final Set addedMarkers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    for (final ClusterItem item : (Set<ClusterItem>) targetMarkers) {
      final boolean canDraw = visibleRegion.containsPosition(item.getPosition());
      if (animateToTarget && canDraw && renderer.animate) {
        final NearbyMarker nearbyMarker = ClusterRenderer.findClosestCluster(renderer, oldNearbyMarkers, zoomState.toPoint(item.getPosition()));
        if (nearbyMarker != null) {
          final LatLngPoint point2 = zoomState.toPosition(nearbyMarker);
          // The new marker starts at the nearest old cluster and slides to its own position.
          handler.queueClusterTask(true, new MarkerAddTask(renderer, item, addedMarkers, point2));
        } else {
          handler.queueClusterTask(true, new MarkerAddTask(renderer, item, addedMarkers, null));
        }
      } else {
        // Off-screen clusters go on the non-urgent list, so visible ones are drawn first.
        handler.queueClusterTask(canDraw, new MarkerAddTask(renderer, item, addedMarkers, null));
      }
    }

    // Blocks until every add task has run, so addedMarkers is complete before it is subtracted.
    handler.waitUntilIdle();
    // MarkerItem equality is by marker, so markers reused for the target set drop out here and
    // only stale ones are left to remove.
    oldMarkers.removeAll(addedMarkers);
    ArrayList newNearbyMarkers = null;
    if (renderer.animate) {
      newNearbyMarkers = new ArrayList<>();
      for (final ClusterItem cluster : (Set<ClusterItem>) targetMarkers) {
        if (renderer.shouldRenderAsCluster(cluster) && visibleRegion.containsPosition(cluster.getPosition())) {
          newNearbyMarkers.add(zoomState.toPoint(cluster.getPosition()));
        }
      }
    }

    for (final MarkerItem markerItem : (Set<MarkerItem>) oldMarkers) {
      final LatLngPoint position = markerItem.position;
      final ZoomPosition marker = markerItem.marker;
      final boolean canDraw = visibleRegion.containsPosition(position);
      // When zooming out by less than three levels, old markers move into their new cluster.
      if (!animateToTarget && zoomDelta > -3.0F && canDraw && renderer.animate) {
        final NearbyMarker nearbyMarker = ClusterRenderer.findClosestCluster(renderer, newNearbyMarkers, zoomState.toPoint(markerItem.position));
        if (nearbyMarker != null) {
          final LatLngPoint point2 = zoomState.toPosition(nearbyMarker);
          final LatLngPoint startPosition = markerItem.position;
          // The main thread reads the animation list, so this thread touches it only under the
          // handler lock.
          final ReentrantLock lock = handler.lock;
          lock.lock();
          final ClusterRenderer handlerRenderer = handler.renderer;
          final MarkerMoveAnimator markerMoveAnimator = new MarkerMoveAnimator(handlerRenderer, markerItem, startPosition, point2);
          markerMoveAnimator.markerCollection = handlerRenderer.clusterManager.markerManager;
          // The stale marker is deleted once it reaches the new cluster.
          markerMoveAnimator.removeOnEnd = true;
          handler.animations.add(markerMoveAnimator);
          lock.unlock();
        } else {
          handler.queueMarkerTask(true, marker);
        }
      } else {
        // With canDraw true the marker goes on the list the handler drains before anything else;
        // off-screen markers wait on the last list.
        handler.queueMarkerTask(canDraw, marker);
      }
    }

    // Removals and animation starts must drain before the renderer state is replaced.
    handler.waitUntilIdle();
    renderer.markers = addedMarkers;
    renderer.clusters = targetMarkers;
    renderer.zoom = zoom;
    // Lets the scheduling handler clear busy and start any waiting update.
    this.onComplete.run();
  }
}
