/*
 * Stateless value type. equals is true for any two instances, and hashCode is a fixed number to
 * match. The thresholds in toString are only text, not stored fields.
 */
package app.gestures;

public final class SwipeGestureDetectorConfig {
    public SwipeGestureDetectorConfig() {
        super();
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }

        if(!(other instanceof SwipeGestureDetectorConfig)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return 942760;
    }

    @Override
    public final String toString() {
        return "SwipeGestureDetectorConfig(minVerticalDistance=30, minHorizontalDistance=50, verticalVelocityThreshold=30, horizontalVelocityThreshold=50)";
    }
}
