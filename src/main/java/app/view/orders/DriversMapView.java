package app.view.orders;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

/**
 * Argument types are raw List and Set. DriversMapViewState passes them on unchanged and records
 * each call for replay.
 */
public interface DriversMapView
    extends MvpView
{
    void showFilterText(final String text);

    void showFilterButton();

    void hideFilterButton();

    void showProgress();

    void hideProgress();

    void showLayers(final Set layers);

    void hideLayers(final Set layers);

    void showDrivers(final List drivers);

    void setDrivers(final List drivers);

}
