package app.maps;

import app.geo2.Point2;

/**
 * Adds a zoom level and a position to session attachment.
 */
public interface ZoomPosition extends SessionAttachable {
    float getZoom();

    Point2 getPosition();
}
