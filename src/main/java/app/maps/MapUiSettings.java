/*
 * Immutable snapshot of nine on/off map UI switches, covering controls such as the compass and
 * toolbar as well as each gesture type. Equality and hashing use all nine flags, and toString
 * lists them in declaration order. A static helper derives a copy with zoom controls, rotate
 * gestures and tilt gestures turned off and every other flag kept.
 */
package app.maps;

import app.util.common.CommonUtils;

public final class MapUiSettings {
    public final boolean indoorLevelPickerEnabled;
    public final boolean zoomControlsEnabled;
    public final boolean compassEnabled;
    public final boolean myLocationButtonEnabled;
    public final boolean rotateGesturesEnabled;
    public final boolean tiltGesturesEnabled;
    public final boolean zoomGesturesEnabled;
    public final boolean scrollGesturesEnabled;
    public final boolean mapToolbarEnabled;

    public MapUiSettings(boolean indoorLevelPickerEnabled, boolean zoomControlsEnabled, boolean compassEnabled, boolean myLocationButtonEnabled, boolean rotateGesturesEnabled, boolean tiltGesturesEnabled, boolean zoomGesturesEnabled, boolean scrollGesturesEnabled, boolean mapToolbarEnabled) {
        this.indoorLevelPickerEnabled = indoorLevelPickerEnabled;
        this.zoomControlsEnabled = zoomControlsEnabled;
        this.compassEnabled = compassEnabled;
        this.myLocationButtonEnabled = myLocationButtonEnabled;
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        this.mapToolbarEnabled = mapToolbarEnabled;
    }

    /**
     * Builds a new instance rather than changing the argument, which must be non-null because its
     * fields are read directly. The second, fifth and sixth constructor arguments, zoom controls,
     * rotate gestures and tilt gestures, are forced to false; the other six flags are copied
     * unchanged.
     */
    public static MapUiSettings copyWithoutOptionalControls(MapUiSettings mapUiSettings) {
        return new MapUiSettings(mapUiSettings.indoorLevelPickerEnabled, false, mapUiSettings.compassEnabled, mapUiSettings.myLocationButtonEnabled, false, false, mapUiSettings.zoomGesturesEnabled, mapUiSettings.scrollGesturesEnabled, mapUiSettings.mapToolbarEnabled);
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof MapUiSettings) {
            MapUiSettings other = (MapUiSettings) o;
            return this.indoorLevelPickerEnabled == other.indoorLevelPickerEnabled && this.zoomControlsEnabled == other.zoomControlsEnabled && this.compassEnabled == other.compassEnabled && this.myLocationButtonEnabled == other.myLocationButtonEnabled && this.rotateGesturesEnabled == other.rotateGesturesEnabled && this.tiltGesturesEnabled == other.tiltGesturesEnabled && this.zoomGesturesEnabled == other.zoomGesturesEnabled && this.scrollGesturesEnabled == other.scrollGesturesEnabled && this.mapToolbarEnabled == other.mapToolbarEnabled;
        }
        return false;
    }

    public final int hashCode() {
        // Each flag contributes 1231 for true or 1237 for false, folded with a factor of 31 in the
        // same field order that equals checks. Settings that are equal therefore always produce
        // the same hash.
        return ((((((((this.indoorLevelPickerEnabled ? 1231 : 1237) * 31 + (this.zoomControlsEnabled ? 1231 : 1237)) * 31
                + (this.compassEnabled ? 1231 : 1237)) * 31 + (this.myLocationButtonEnabled ? 1231 : 1237)) * 31
                + (this.rotateGesturesEnabled ? 1231 : 1237)) * 31 + (this.tiltGesturesEnabled ? 1231 : 1237)) * 31
                + (this.zoomGesturesEnabled ? 1231 : 1237)) * 31 + (this.scrollGesturesEnabled ? 1231 : 1237)) * 31
                + (this.mapToolbarEnabled ? 1231 : 1237);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("MapUiSettings(isIndoorLevelPickerEnabled=");
        sb.append(this.indoorLevelPickerEnabled);
        sb.append(", isZoomControlsEnabled=");
        sb.append(this.zoomControlsEnabled);
        sb.append(", isCompassEnabled=");
        // The labels passed to appendMixed follow the constructor's field order, and the last
        // label in each call names the field printed next. Keep that chain in order when adding or
        // moving a flag.
        CommonUtils.appendMixed(sb, this.compassEnabled, ", isMyLocationButtonEnabled=", this.myLocationButtonEnabled, ", isRotateGesturesEnabled=");
        CommonUtils.appendMixed(sb, this.rotateGesturesEnabled, ", isTiltGesturesEnabled=", this.tiltGesturesEnabled, ", isZoomGesturesEnabled=");
        CommonUtils.appendMixed(sb, this.zoomGesturesEnabled, ", isScrollGesturesEnabled=", this.scrollGesturesEnabled, ", isMapToolbarEnabled=");
        return sb.append(this.mapToolbarEnabled).append(")").toString();
    }
}
