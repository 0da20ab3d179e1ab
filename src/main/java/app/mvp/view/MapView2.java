/*
 * Lists the map-screen calls a presenter can make: the driver queue and drivers, zoom control,
 * layers and their button, order statuses, the motivation view and its blocked error, markers,
 * routes, photos, camera moves and orders. MapViewState implements every method by queueing a
 * command and forwarding the call to attached views. Several calls come as show/hide or
 * enable/reset pairs that MapViewState ties to one tag.
 */
package app.mvp.view;

import java.util.List;

import app.common2.MapLayer;
import app.driver.settings.SettingsData;
import app.geo2.LatLngPoint;
import app.map.Route;
import com.bumptech.glide.d_2;
import moxy.MvpView;

public interface MapView2 extends MvpView {
    
    public abstract void showDriversQueue();
    public abstract void showDrivers(List drivers);
    public abstract void hideDriversQueue();
    public abstract void setZoomingEnabled(boolean enabled);
    public abstract void enableZooming();
    public abstract void showLayersSelector();
    public abstract void showOrderStatuses();
    public abstract void showLayersButton();
    public abstract void setLayersVisible(boolean visible);
    public abstract void setZoom(LatLngPoint point, float zoom);
    public abstract void showMotivationBlockedError();
    public abstract void showRoutes(List routes);
    public abstract void hideLayersButton();
    public abstract void disableZoomingTemporarily();
    public abstract void showMarker(MapLayer marker);
    public abstract void showPhoto(d_2 photo);
    public abstract void moveCameraTo(LatLngPoint point, long interval);
    public abstract void resetZooming();
    public abstract void showAddressMarkers();
    public abstract void showMotivationView();
    public abstract void hideMotivationBlockedError();
    public abstract void hideOrderStatuses();
    /**
     * Only this list parameter is typed; MapViewState still overrides it with a raw List, which
     * matches through erasure.
     */
    public abstract void showMarkers(List<LatLngPoint> markers);
    public abstract void showLayers();
    public abstract void showRoute(Route route);
    public abstract void showOrder(SettingsData data);
}
