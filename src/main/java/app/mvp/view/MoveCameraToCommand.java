package app.mvp.view;

import app.geo2.LatLngPoint;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Replays MapView2.moveCameraTo to views that attach later; a later move replaces this one.
 */
public final class MoveCameraToCommand extends ViewCommand<MapView2> {
    public final LatLngPoint location;
    public final long duration;

    public MoveCameraToCommand(LatLngPoint location, long duration) {
        super("moveCameraTo", AddToEndSingleStrategy.class);
        this.location = location;
        this.duration = duration;
    }

    @Override
    public void apply(MapView2 view) {
        view.moveCameraTo(location, duration);
    }
}
