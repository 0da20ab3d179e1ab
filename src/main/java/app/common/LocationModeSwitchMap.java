/*
 * Builds a lookup array sized to LocationMode's constant count and sets one slot to 1, guarded
 * against a missing WAITING constant.
 */
package app.common;

import app.location.LocationMode;

public abstract class LocationModeSwitchMap {
  public static final int[] WHEN_MAPPINGS;

  static {
    final int[] v = new int[LocationMode.values().length];
    try {
      final Object mode = LocationMode.WAITING;
      v[9] = 1;
    } catch (NoSuchFieldError e) {
    }
    WHEN_MAPPINGS = v;
  }
}
