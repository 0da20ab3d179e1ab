/*
 * Pairs a map marker with the position it is at or heading to, and compares equal to any item
 * holding the same marker.
 */
package app.filter;

import app.geo2.LatLngPoint;
import app.maps.ZoomPosition;

public final class MarkerItem {
  public final ZoomPosition marker;
  /**
   * Starts at the marker's position and is set to the end point when a move animation finishes.
   */
  public LatLngPoint position;

  public MarkerItem(final ZoomPosition marker) {
    this.marker = marker;
    this.position = marker.getPosition();
  }

  @Override
  public final boolean equals(final Object other) {
    if (other instanceof MarkerItem) {
      final ZoomPosition otherRef = ((MarkerItem) other).marker;
      return this.marker.equals(otherRef);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return this.marker.hashCode();
  }
}
