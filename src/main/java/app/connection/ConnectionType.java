package app.connection;

/** How a connection is made; ConnectionTypeSwitchMap maps NETWORK. */
public enum ConnectionType {
    NETWORK
}
