/*
 * Runs one map presenter action chosen by kind. Kind 0 hides the drivers queue when
 * ActiveProfileResolver reports initialized and shows it otherwise. Kind 1 refreshes orders and
 * then map points. Any other value refreshes orders only.
 */
package app.coroutines3;

import app.driver.settings.ActiveProfileResolver;
import app.mvp.view.MapView2;

import ru.seltetia.android.pult.mvp.presenter.MapPresenter;

public final class PresenterTask implements Runnable {
    public final int kind;
    public final MapPresenter presenter;

    public PresenterTask(MapPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Every kind other than 0 and 1, such as 2 or -1, reaches the default branch.
        switch (this.kind) {
            case 0:
                if (ActiveProfileResolver.INSTANCE.getInitialized()) {
                    MapView2 mapView = this.presenter.getViewState();
                    mapView.hideDriversQueue();
                } else {
                    MapView2 mapView = this.presenter.getViewState();
                    mapView.showDriversQueue();
                }
                return;
            case 1:
                MapPresenter mapPresenter = this.presenter;
                mapPresenter.updateOrders();
                mapPresenter.updateMapPoints();
                return;
            default:
                this.presenter.updateOrders();
                return;
        }
    }
}
