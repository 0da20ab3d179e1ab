/*
 * Queues a camera move for a MapView2 under the fixed tag animate_camera with
 * AddToEndSingleStrategy. Only the latest requested point and zoom are replayed, through setZoom,
 * to a view that attaches later.
 */
package app.mvp.view;

import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import app.geo2.LatLngPoint;

public final class AnimateCameraCommand extends ViewCommand<app.mvp.view.MapView2> {
    public final LatLngPoint position;

    public final float zoom;

    public AnimateCameraCommand(LatLngPoint param0, float param1) {
        super("animate_camera", AddToEndSingleStrategy.class);
        this.position = param0;
        this.zoom = param1;
    }

    @Override
    public final void apply(MapView2 viewObject) {
        viewObject.setZoom(this.position, this.zoom);
    }
}
