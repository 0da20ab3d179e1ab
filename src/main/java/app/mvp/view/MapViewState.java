/*
 * Records each map-screen call as a Moxy view command and forwards it to all attached views, so a
 * view that attaches later can be brought up to date from the queue. Each method builds its
 * command, hands it to viewCommands.beforeApply so the strategy can queue or ignore it, and stops
 * there when no view is attached. Otherwise it calls the same method on each view in views and
 * then runs afterApply. Several show/hide pairs share one tag under AddToEndSingleTagStrategy, so
 * only the latest call of a pair survives in the queue. Calls under SkipStrategy are lost when no
 * view is attached.
 */
package app.mvp.view;

import java.util.Iterator;
import java.util.List;

import app.common2.MapLayer;
import app.driver.settings.SettingsData;
import app.events.DispatchCommand;
import app.geo2.LatLngPoint;
import app.map.Route;
import app.view.commands.BooleanViewCommand;
import app.view.commands.ListViewCommand;
import com.bumptech.glide.d_2;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class MapViewState extends MvpViewState implements MapView2 {
    
    @Override
    public final void showDriversQueue() {
        // Shares the tag MapView_drivers_queue with hideDriversQueue, so queueing one removes the
        // other. A view that attaches after show-then-hide replays only the hide.
        SimpleViewCommand command = new SimpleViewCommand(27, "MapView_drivers_queue", AddToEndSingleTagStrategy.class);
        // The command is queued before the attach check, so the call is remembered even while no
        // view is present.
        viewCommands.beforeApply(command);
        
        // With no attached view the method returns here and afterApply is not reached. The queued
        // command waits until Moxy applies it to the next view that attaches.
        if (hasNotView()) {
            return;
        }
        
        // views holds the currently attached views. The queue is replayed only on attach, so views
        // already attached need this direct call, each cast to MapView2.
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showDriversQueue();
        }
        
        // afterApply lets the strategy adjust the queue after delivery; it runs only when at least
        // one view received the call.
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showDrivers(List drivers) {
        // ListViewCommand picks the tag and strategy, so how a later showDrivers interacts with
        // this one in the queue is decided there.
        ListViewCommand command = new ListViewCommand(18, drivers);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showDrivers(drivers);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideDriversQueue() {
        // Replaces a queued showDriversQueue under the shared tag, so a reattached view replays
        // the hide alone.
        ActionCommand command = new ActionCommand(3, "MapView_drivers_queue", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.hideDriversQueue();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void setZoomingEnabled(boolean enabled) {
        // The enabled flag is stored in the command, so a replay passes the same value the
        // presenter gave.
        BooleanViewCommand command = new BooleanViewCommand(24, enabled);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.setZoomingEnabled(enabled);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void enableZooming() {
        // enableZooming and resetZooming share the tag MapView_zooming_enable, so only the later
        // of the two is kept for replay.
        SimpleViewCommand command = new SimpleViewCommand(24, "MapView_zooming_enable", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.enableZooming();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showLayersSelector() {
        // SkipStrategy keeps nothing in the queue. With no view attached the selector request is
        // lost, and a later attach never opens it.
        ActionCommand command = new ActionCommand(5, "show_layers_selector", SkipStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showLayersSelector();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showOrderStatuses() {
        // Paired with hideOrderStatuses through the MapView_order_statuses tag; the last of the
        // two wins on replay.
        ActionCommand command = new ActionCommand(1, "MapView_order_statuses", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showOrderStatuses();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showLayersButton() {
        // Paired with hideLayersButton through MapView_layers_btn; whichever ran last is what a
        // reattached view receives.
        ActionCommand command = new ActionCommand(4, "MapView_layers_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showLayersButton();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void setLayersVisible(boolean visible) {
        // The flag is stored for replay. How repeated calls collapse in the queue depends on the
        // tag that BooleanViewCommand chooses.
        BooleanViewCommand command = new BooleanViewCommand(25, visible);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.setLayersVisible(visible);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void setZoom(LatLngPoint point, float zoom) {
        // Point and zoom are both captured in the command, so a replay gives a reattached view the
        // same target.
        AnimateCameraCommand command = new AnimateCameraCommand(point, zoom);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.setZoom(point, zoom);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showMotivationBlockedError() {
        // Paired with hideMotivationBlockedError by tag, so once the error is hidden it is not
        // replayed on reattach.
        ActionCommand command = new ActionCommand(6, "MapView_motivation_blocked_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showMotivationBlockedError();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showRoutes(List routes) {
        // Takes a whole list of routes, unlike showRoute, which sends a single Route through
        // DispatchCommand.
        ListViewCommand command = new ListViewCommand(16, routes);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showRoutes(routes);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideLayersButton() {
        // Uses SimpleViewCommand while showLayersButton uses ActionCommand, but both pass the same
        // tag string, so each still replaces the other in the queue.
        SimpleViewCommand command = new SimpleViewCommand(28, "MapView_layers_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.hideLayersButton();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void disableZoomingTemporarily() {
        // SkipStrategy: the temporary disable reaches only views attached now and is never
        // replayed.
        ActionCommand command = new ActionCommand(8, "temporaryDisableZooming", SkipStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.disableZoomingTemporarily();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showMarker(MapLayer marker) {
        // DispatchCommand receives only the argument, so its tag and strategy come from
        // DispatchCommand itself. showPhoto, showRoute and showOrder build their commands the same
        // way.
        DispatchCommand command = new DispatchCommand(marker);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showMarker(marker);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showPhoto(d_2 photo) {
        DispatchCommand command = new DispatchCommand(photo);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showPhoto(photo);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void moveCameraTo(LatLngPoint location, long duration) {
        // Location and duration are both kept in the command for replay.
        MoveCameraToCommand command = new MoveCameraToCommand(location, duration);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.moveCameraTo(location, duration);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void resetZooming() {
        // Shares MapView_zooming_enable with enableZooming, so a reset after an enable leaves only
        // the reset queued.
        SimpleViewCommand command = new SimpleViewCommand(25, "MapView_zooming_enable", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.resetZooming();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showAddressMarkers() {
        // No other method here uses this tag, so repeated calls keep a single copy in the queue.
        ActionCommand command = new ActionCommand(2, "MapView_address_markers", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showAddressMarkers();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showMotivationView() {
        // The tag MapView_motivation_view is unique in this class, so only the latest call is
        // kept.
        ActionCommand command = new ActionCommand(0, "MapView_motivation_view", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showMotivationView();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideMotivationBlockedError() {
        // Removes a queued showMotivationBlockedError under the shared tag.
        SimpleViewCommand command = new SimpleViewCommand(29, "MapView_motivation_blocked_error", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.hideMotivationBlockedError();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void hideOrderStatuses() {
        // Replaces a queued showOrderStatuses, so a view attaching later is not shown the
        // statuses.
        ActionCommand command = new ActionCommand(7, "MapView_order_statuses", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.hideOrderStatuses();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showMarkers(List markers) {
        // The raw List overrides MapView2's List<LatLngPoint> through erasure; elements are passed
        // on to views unchanged.
        ListViewCommand command = new ListViewCommand(17, markers);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showMarkers(markers);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showLayers() {
        // MapView_layers is used by no other method here, so at most one showLayers stays queued.
        SimpleViewCommand command = new SimpleViewCommand(26, "MapView_layers", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showLayers();
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showRoute(Route route) {
        // A single route goes through DispatchCommand; see showRoutes for the list form.
        DispatchCommand command = new DispatchCommand(route);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showRoute(route);
        }
        
        viewCommands.afterApply(command);
    }
    
    @Override
    public final void showOrder(SettingsData data) {
        // The SettingsData passed here is what the command holds for a view that attaches later.
        DispatchCommand command = new DispatchCommand(data);
        viewCommands.beforeApply(command);
        
        if (hasNotView()) {
            return;
        }
        
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            MapView2 view = (MapView2) iterator.next();
            view.showOrder(data);
        }
        
        viewCommands.afterApply(command);
    }
}
