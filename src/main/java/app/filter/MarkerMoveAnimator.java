/*
 * Serves as both the update listener and the end listener of a ValueAnimator started by the render
 * handler. On each frame it interpolates a position between start and end and pushes it to the
 * marker. At the end it records the end point on the item and, if asked, deletes the marker from
 * both caches and from its collection.
 */
package app.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import app.geo2.LatLngPoint;
import app.maps.ZoomPosition;
import app.markers.MapEventListener;
import app.markers.MarkerRemovalCallback;

import java.util.HashMap;

/**
 * Moves a marker from a start to an end position and optionally removes it when done.
 */
public final class MarkerMoveAnimator
  extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Read only when removeOnEnd is set, to find the collection that owns the marker.
   */
  public MapEventListener markerCollection;
  public boolean removeOnEnd;
  public final ClusterRenderer renderer;
  public final MarkerItem item;
  public final ZoomPosition marker;
  public final LatLngPoint startPosition;
  public final LatLngPoint endPosition;

  public MarkerMoveAnimator(final ClusterRenderer renderer, final MarkerItem item, final LatLngPoint startPosition, final LatLngPoint endPosition) {
    this.renderer = renderer;
    this.item = item;
    this.marker = item.marker;
    this.startPosition = startPosition;
    this.endPosition = endPosition;
  }

  @Override
  public final void onAnimationEnd(final Animator animation) {
    if (this.removeOnEnd) {
      final ClusterRenderer renderer = this.renderer;
      renderer.markerCache.remove(this.marker);
      renderer.clusterMarkerCache.remove(this.marker);
      final MarkerRemovalCallback callback = (MarkerRemovalCallback) ((HashMap) markerCollection.allObjects).get(this.marker);
      if (callback != null) {
        callback.remove(this.marker);
      }
    }

    // Later update passes read this to know where the marker now sits.
    this.item.position = this.endPosition;
  }

  @Override
  public final void onAnimationUpdate(final ValueAnimator animation) {
    final float progress = animation.getAnimatedFraction();
    // Linear blend; for example, start 10, end 20 and fraction 0.25 give 12.5.
    final double newX = (this.endPosition.getXCoord() - this.startPosition.getXCoord()) * (double) progress + this.startPosition.getXCoord();
    double lngDelta = this.endPosition.getYCoord() - this.startPosition.getYCoord();
    // Take the shorter way around the antimeridian.
    if (Math.abs(lngDelta) > 180.0) {
      // For example, start 170 and end -170 give -340, which is adjusted to 20, so the marker
      // moves 20 degrees east across the antimeridian rather than 340 degrees west.
      lngDelta -= Math.signum(lngDelta) * 360.0;
    }
    final double newY = lngDelta * (double) progress + this.startPosition.getYCoord();

    this.renderer.markerController.updateMarker(this.marker, new LatLngPoint(newX, newY), null, null, null, null);
  }
}
