package app.view.orders;

import app.geo2.LatLngPoint;
import id.LocationEvent;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

/**
 * The drivers layer of the map: tariff ids as sets, drivers and their points as lists.
 * DriversMapViewState passes them on unchanged and records each call for replay.
 */
public interface DriversMapView
    extends MvpView
{
    void showFilterText(final String text);

    void showFilterButton();

    void hideFilterButton();

    void showProgress();

    void hideProgress();

    void showLayers(final Set<Integer> layers);

    void hideLayers(final Set<Integer> layers);

    void showDrivers(final List<LocationEvent> drivers);

    void setDrivers(final List<LatLngPoint> drivers);

    void showDriverDescription(final String text);

}
