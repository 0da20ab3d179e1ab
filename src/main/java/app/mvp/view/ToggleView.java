/*
 * Two boolean switches for a screen: button enabled state and progress visibility.
 */
package app.mvp.view;

import moxy.MvpView;

public interface ToggleView extends MvpView {
    void setButtonEnabled(boolean enabled);
    void setProgressVisible(boolean visible);
}
