/*
 * Parcelable contract that exposes a current and a target LatLngPoint, and tests whether a given
 * point is contained.
 */
package app.maps;

import android.os.Parcelable;

import app.geo2.LatLngPoint;

public interface CameraPositionParcel extends Parcelable {
    LatLngPoint getCurrentPosition();

    boolean containsPosition(LatLngPoint position);

    LatLngPoint getTargetPosition();
}
