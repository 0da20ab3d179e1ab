package app.maps;

import app.geo2.LatLngPoint;

/**
 * Anything that can report a single LatLngPoint location.
 */
public interface HasPosition {
    LatLngPoint getPosition();
}
