package app.ui2;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * A shrunk drop-down list popup as {@link PopupScrollListener} sees it: its popup window
 * ({@code z}) and the handler ({@code v}) that its resize runnable ({@code r}) is posted on. Only
 * the members that listener reads are named here.
 */
public abstract class B0_2 {
    public z0_2 r;
    public PopupWindow z;
    public Handler v;
}
