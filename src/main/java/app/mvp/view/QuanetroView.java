package app.mvp.view;

import app.booking.Booking;
import app.model.TripSummary;
import moxy.MvpView;

/**
 * Quanetro screen contract; QuanetroViewState queues each call for replay.
 */
public interface QuanetroView extends MvpView {
    void showOrderButton();

    void setOrderButtonVisible(boolean z);

    void setFullscreenVisible(boolean z);

    void showFullscreenProgress();

    /**
     * Receives price, two ints, then start and end times, in the order SetQuanetroDataCommand
     * forwards them.
     */
    void setQuanetroData(double d, int i, int i2, long j, long j2);

    void showGpsDisabledError();

    void showErrorMessage(String str);

    void close();

    void hideFullscreenProgress();

    void showWaitingProgress();

    void showItemDetails(int i, TripSummary tripSummary);

    void writeTariff(Booking booking, double d);

    void hideOrderButton();

    void hideGpsDisabledError();

    void hideWaitingProgress();

    void setDestination(TripSummary tripSummary);

    void showCalculateOrderConfirmation();

    /** Opens the order form for the trip, with the order option of that id chosen (0: none). */
    void showOrder(int orderOption);
}
