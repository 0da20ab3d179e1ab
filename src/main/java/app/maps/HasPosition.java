package app.maps;

import app.geo2.Point2;

/**
 * Anything that can report a single Point2 location.
 */
public interface HasPosition {
    Point2 getPosition();
}
