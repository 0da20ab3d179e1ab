/*
 * SessionAttachable that also reports a zoom level and a LatLngPoint position.
 */
package app.maps;

import app.geo2.LatLngPoint;

public interface ZoomPosition extends SessionAttachable {
    float getZoom();

    LatLngPoint getPosition();
}
