package app.location;

/** The location mode that LocationModeSwitchMap maps: WAITING. */
public enum LocationMode {
    WAITING
}
