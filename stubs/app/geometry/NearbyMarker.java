// Stand-in for the screen-space point of android-maps-utils' clustering code (the library's
// projection point class), which the app's copy of the cluster renderer measures distances with.
package app.geometry;

/** A point in the square world of one zoom level (see app.projection.ZoomLevel). */
public final class NearbyMarker {
    public final double x;
    public final double y;

    public NearbyMarker(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Squared distance to [other], in world units. */
    public double distanceSquared(NearbyMarker other) {
        double dx = x - other.x;
        double dy = y - other.y;
        return dx * dx + dy * dy;
    }
}
