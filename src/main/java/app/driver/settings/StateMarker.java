package app.driver.settings;

public final class StateMarker extends QueueStatus {
    public static final StateMarker FIRST;
    public static final StateMarker SECOND;
    public static final StateMarker THIRD;

    static {
        StateMarker stateMarker = new StateMarker();
        FIRST = stateMarker;
        SECOND = new StateMarker();
        THIRD = new StateMarker();
    }

    // The names the callers use. The experience flow emits ACTIVE, STARTED and STOPPED; the
    // queue detailing reads the same markers as initial, changed and refreshed.
    public static final StateMarker ACTIVE = FIRST;
    public static final StateMarker STARTED = SECOND;
    public static final StateMarker STOPPED = THIRD;
    public static final StateMarker initial = FIRST;
    public static final StateMarker changed = SECOND;
    public static final StateMarker refreshed = THIRD;
}
