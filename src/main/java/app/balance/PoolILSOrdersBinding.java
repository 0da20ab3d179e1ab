package app.balance;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.seltetia.android.pult.ui.view.NonSwipableSwitch;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the work status panel (res/layout/pool_ils_orders.xml), and the views of the order
 * preview dialog of the balance screen together with the dialog and its context. The owner creates
 * the binding empty and fills the fields it uses.
 */
public final class PoolILSOrdersBinding {
    // Work status panel
    public ImageView leftIcon;

    public ImageView rightIcon;

    public CircularProgressView progressView;

    public LinearLayout contentLayout;

    public TextView statusText;

    public ImageView statusIcon;

    public TextView titleText;

    public NonSwipableSwitch switchView;

    public ImageView secondIcon;

    public View secondParent;

    public TextView secondText;

    // Order preview dialog
    public Object context;

    public Object dialog;

    public Object dateView;

    public Object amountView;

    public Object typeView;

    public Object detailsView;

    public Object detailsLabel;

    public Object rateView;

    public Object itemsView;

    public Object itemsLabel;
}
