package app.maps;

import android.graphics.Point;

import app.geo2.Point2;

/**
 * Converts between screen pixels and map positions in both directions.
 */
public interface Projection2 {
    Point2 fromScreenLocation2(Point point);
    Point toScreenLocation2(Point2 position);
}
