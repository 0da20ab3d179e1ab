/*
 * Session screen contract: show an avatar, payment details, an item list with ride status and
 * delimiter flag, or an error given as a DriverQueueFilter, and close.
 */
package app.mvp.view;

import java.util.List;

import app.auto.AutoConfig;
import app.model.DriverQueueFilter;
import com.bumptech.glide.g_2;
import moxy.MvpView;

public interface SessionView extends MvpView {
    void showAvatar(g_2 positionMap);
    void showPaymentDetails(AutoConfig autoConfig, DriverQueueFilter driverQueueFilter);
    void close();
    void showItems(int rideStatus, List items, boolean delimiterEnabled);
    void showError(DriverQueueFilter error);
}
