// Stand-in for the action-mode state of AppCompat's activity delegate (AppCompatDelegateImpl),
// whose fields the library keeps to itself; the merged holder in app.camera wraps an action mode
// callback for it and reads and clears this state when the mode ends.
package compat;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.ViewPropertyAnimatorCompat;

public class DelegateImpl {
    public final Window window;
    public final AppCompatCallback appCompatCallback;
    public final ViewGroup subDecor;
    public PopupWindow actionModePopup;
    public Runnable showActionModePopup;
    public View actionModeView;
    public ViewPropertyAnimatorCompat fadeAnim;
    public ActionMode actionMode;
    private Object backCallback;

    public DelegateImpl(Window window, AppCompatCallback appCompatCallback, ViewGroup subDecor) {
        this.window = window;
        this.appCompatCallback = appCompatCallback;
        this.subDecor = subDecor;
    }

    /** While an action mode is shown, back finishes it; once it is gone, back goes to the window again. */
    public void updateBackInvokedCallbackState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
        if (actionMode != null && backCallback == null) {
            OnBackInvokedCallback callback = () -> {
                if (actionMode != null) {
                    actionMode.finish();
                }
            };
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
            backCallback = callback;
        } else if (actionMode == null && backCallback != null) {
            dispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) backCallback);
            backCallback = null;
        }
    }
}
