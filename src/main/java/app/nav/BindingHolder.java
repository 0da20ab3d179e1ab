package app.nav;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import ru.seltetia.android.pult.ui.view.FontableTextView;
import tgf.pult.design.view.PultButton;
import tgf.pult.map.MapContainer;

/**
 * View holder of two screens; each constructor takes the views of one layout and the fields name
 * them as that screen reads them.
 *
 * The pool order viewer (res/layout 2131558674): the map, the order content, the row of actions
 * under a title, the three buttons, the two map buttons and the progress over everything.
 *
 * The payment method screen of a new order (res/layout/activity_order_payment_method.xml): the two
 * payments, each with its name, amount and currency, the list of methods, the split switch with its
 * details and the toolbar.
 */
public final class BindingHolder {
    public View root;

    // The pool order viewer.
    public MapContainer mapContainer;
    public LinearLayout actionsLayout;
    public FontableTextView actionsTitle;
    public FontableTextView bookAction;
    public FontableTextView extraAction;
    public FontableTextView preOrderAction;
    public PultButton negativeButton;
    public PultButton neutralButton;
    public PultButton positiveButton;
    public FloatingActionButton myLocationButton;
    public FloatingActionButton orderLocationButton;
    public PaymentDetailsBinding viewContent;
    public FrameLayout progressOverlay;

    // The payment method screen.
    public TextView currencyIcon;
    public FontableTextView payment1Name;
    public EditText payment1Price;
    public TextView currencyName;
    public FontableTextView payment2Name;
    public EditText payment2Price;
    public RecyclerView recyclerView;
    public MaterialSwitch switchSplitPayments;
    public LinearLayout splitPaymentsContainer;
    public View splitChanged;
    public LinearLayout splitDetails;
    public MaterialToolbar toolbar;

    public BindingHolder(CardView root, MapContainer mapContainer, LinearLayout actionsLayout,
                         FontableTextView actionsTitle, FontableTextView bookAction,
                         FontableTextView extraAction, FontableTextView preOrderAction,
                         PultButton negativeButton, PultButton neutralButton, PultButton positiveButton,
                         FloatingActionButton myLocationButton, FloatingActionButton orderLocationButton,
                         PaymentDetailsBinding viewContent, FrameLayout progressOverlay) {
        this.root = root;
        this.mapContainer = mapContainer;
        this.actionsLayout = actionsLayout;
        this.actionsTitle = actionsTitle;
        this.bookAction = bookAction;
        this.extraAction = extraAction;
        this.preOrderAction = preOrderAction;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
        this.myLocationButton = myLocationButton;
        this.orderLocationButton = orderLocationButton;
        this.viewContent = viewContent;
        this.progressOverlay = progressOverlay;
    }

    public BindingHolder(LinearLayout root, TextView currencyIcon, FontableTextView payment1Name,
                         EditText payment1Price, TextView currencyName, FontableTextView payment2Name,
                         EditText payment2Price, RecyclerView recyclerView, MaterialSwitch switchSplitPayments,
                         LinearLayout splitPaymentsContainer, View splitChanged, LinearLayout splitDetails,
                         MaterialToolbar toolbar) {
        this.root = root;
        this.currencyIcon = currencyIcon;
        this.payment1Name = payment1Name;
        this.payment1Price = payment1Price;
        this.currencyName = currencyName;
        this.payment2Name = payment2Name;
        this.payment2Price = payment2Price;
        this.recyclerView = recyclerView;
        this.switchSplitPayments = switchSplitPayments;
        this.splitPaymentsContainer = splitPaymentsContainer;
        this.splitChanged = splitChanged;
        this.splitDetails = splitDetails;
        this.toolbar = toolbar;
    }
}
