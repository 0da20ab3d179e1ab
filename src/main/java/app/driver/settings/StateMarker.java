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
}
