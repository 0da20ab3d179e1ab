/*
 * Builds a lookup array with one slot per ConnectionType constant, indexed by ordinal; each write
 * sits in a try block, so a missing NETWORK constant leaves its slot at zero.
 */
package app.common;

import app.connection.ConnectionType;

public abstract class ConnectionTypeSwitchMap {
  public static final int[] WHEN_MAPPINGS;

  static {
    final int[] v = new int[ConnectionType.values().length];
    try {
      final ConnectionType type = ConnectionType.NETWORK;
      v[type.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      final ConnectionType type = ConnectionType.NETWORK;
      v[type.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    WHEN_MAPPINGS = v;
  }
}
