package app.maps;

import android.os.Parcelable;

import app.geo2.Point2;

/**
 * Parcelable, so instances can travel inside Android Bundles and Intents.
 */
public interface CameraPositionParcel extends Parcelable {
    Point2 getCurrentPosition();

    boolean containsPosition(Point2 position);

    Point2 getTargetPosition();
}
