/*
 * Declares the calls a status screen accepts: empty, default, success and retry states, progress
 * visibility, position and range, search title, selected address, timestamp, items, a timer update
 * and closing. Because it extends MvpView, a view state can queue these calls for replay.
 */
package app.mvp.view;

import java.util.List;

import app.common2.ErrorInfo;
import moxy.MvpView;

public interface StatusView extends MvpView {
    
    public abstract void showEmptyState();
    public abstract void showPosition(int i);
    public abstract void showDefaultState();
    public abstract void showRange(int i, int i2);
    public abstract void setProgressVisible(boolean visible);
    public abstract void showSuccess();
    public abstract void showRetry();
    public abstract void showSearchTitle(String title);
    public abstract void close();
    public abstract void showSelectedAddress(ErrorInfo address);
    public abstract void showTimestamp(long timestamp);
    public abstract void showItems(List items);
    /** Seconds left before the screen closes by itself, while orderId is the selected order. */
    public abstract void updateTimer(long orderId, int seconds);
}
