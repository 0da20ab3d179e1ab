package app.maps;

import android.graphics.Point;

import app.geo2.LatLngPoint;

/**
 * Converts between screen pixels and map positions in both directions.
 */
public interface ScreenProjection {
    LatLngPoint fromScreenLocation2(Point point);
    Point toScreenLocation2(LatLngPoint position);
}
