package app.projection;

import app.geo2.LatLngPoint;
import app.geometry.NearbyMarker;

/**
 * Spherical Mercator projection onto a square world of worldWidth units at one zoom level, used to
 * measure distances between clusters in screen-like units. LatLngPoint holds latitude in xCoord and
 * longitude in yCoord.
 */
public final class ZoomLevel {
    public final double worldWidth;

    public ZoomLevel(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    /** Longitude -180..180 maps to 0..worldWidth from west to east, latitudes from north to south. */
    public final NearbyMarker toPoint(LatLngPoint position) {
        double x = position.getYCoord() / 360.0 + 0.5;
        double sinLatitude = Math.sin(Math.toRadians(position.getXCoord()));
        double y = 0.5 * Math.log((1.0 + sinLatitude) / (1.0 - sinLatitude)) / -(2.0 * Math.PI) + 0.5;
        return new NearbyMarker(x * this.worldWidth, y * this.worldWidth);
    }

    /** The inverse of toPoint. */
    public final LatLngPoint toPosition(NearbyMarker point) {
        double x = point.x / this.worldWidth - 0.5;
        double longitude = x * 360.0;
        double y = 0.5 - point.y / this.worldWidth;
        double latitude = 90.0 - Math.toDegrees(Math.atan(Math.exp(-y * 2.0 * Math.PI)) * 2.0);
        return new LatLngPoint(latitude, longitude);
    }
}
