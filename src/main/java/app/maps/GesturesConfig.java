/*
 * Immutable value that records which map gestures are enabled. Only scroll and zoom can vary;
 * rotate and tilt are always reported as off. Three shared presets cover scroll only, zoom only
 * and neither, and equality compares just the two stored flags.
 */
package app.maps;

public final class GesturesConfig {
    public static final GesturesConfig NONE;
    public static final GesturesConfig SCROLL_ONLY;
    public static final GesturesConfig ZOOM_ONLY;
    public final boolean scrollEnabled;
    public final boolean zoomEnabled;

    public GesturesConfig(boolean scrollEnabled, boolean zoomEnabled) {
        this.scrollEnabled = scrollEnabled;
        this.zoomEnabled = zoomEnabled;
    }

    static {
        SCROLL_ONLY = new GesturesConfig(true, false);
        ZOOM_ONLY = new GesturesConfig(false, true);
        NONE = new GesturesConfig(false, false);
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof GesturesConfig) {
            GesturesConfig other = (GesturesConfig) o;
            return this.scrollEnabled == other.scrollEnabled && this.zoomEnabled == other.zoomEnabled;
        }
        return false;
    }

    public final int hashCode() {
        // Hashes four boolean slots in the Boolean.hashCode style, 1231 for true and 1237 for
        // false, with the rotate and tilt slots fixed at 1237 (false) to match what toString
        // reports. Equal flag pairs therefore always hash alike.
        return (((this.scrollEnabled ? 1231 : 1237) * 31 + 1237) * 31 + (!this.zoomEnabled ? 1237 : 1231)) * 31 + 1237;
    }

    public final String toString() {
        return "MapGesturesConfig(isScrollGesturesEnabled=" + this.scrollEnabled + ", isRotateGesturesEnabled=false, isZoomGesturesEnabled=" + this.zoomEnabled + ", isTiltGesturesEnabled=false)";
    }
}
