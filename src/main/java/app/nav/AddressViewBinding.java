package app.nav;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.CommonCoefficientView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.OrderTimeView;
import ru.seltetia.android.pult.ui.view.PaymentView;
import ru.seltetia.android.pult.ui.view.RateBarView;

/**
 * Views of several screens. Screens that find their own views fill the fields one by one after the
 * no-argument constructor; the order status header has its own constructor; bind/inflate build the
 * coefficient row of res/layout/item_coef_view.xml (a coefficient and a rating bar in a card).
 * logJson logs a settings object.
 */
public final class AddressViewBinding {
    public View root;

    // Coefficient row
    public View coefficientView;

    public View rateBar;

    public FontableTextView viewOpcTotalPrice;

    public FontableTextView dateView;

    public LinearLayout viewRatingParent;

    /** The prepaid badge. */
    public FrameBinding frame;

    public LinearLayout viewAddressesParent;

    public View viewOpcLineBelowPrice;

    // Order status header
    public View statusScroll;

    public View orderTime;

    public View basePayment;

    public View bonusPayment;

    public View buttonContainer;

    public Object quanetroBlock;

    public View arrivalTimer;

    public View rushLabel;

    // Camera screen
    public View controlsLayout;

    public View flashButton;

    public View galleryButton;

    public View captureButton;

    public View closeButton;

    public View cameraContainer;

    public View previewImage;

    public View progressView;

    // Drivers queue card
    public View card;

    public View icon;

    public View divider;

    public RecyclerView recyclerView;

    public View subdataLayout;

    public View blockedLayout;

    public View blockedMessage;

    public TextView blockedTimer;

    public TextView title;

    // Address block
    public View distanceIcon;

    public View infoLayout;

    public View distanceLayout;

    public View addressText;

    public View codeText;

    public View infoText;

    public View descriptionText;

    public View distanceText;

    public View markerText;

    /** The distance block of the address view, which the order details reuse for a house icon. */
    public LinearLayout getContainer() {
        return (LinearLayout) distanceLayout;
    }

    /** The icon of the distance block. */
    public android.widget.ImageView getIconView() {
        return (android.widget.ImageView) distanceIcon;
    }

    /** The text of the distance block. */
    public TextView getBadgeText() {
        return (TextView) distanceText;
    }

    /** Filled field by field by its user. */
    public AddressViewBinding() {
    }

    /**
     * Order status header: the address scroller, the order time, the base and bonus payments, the
     * button row, the quanetro block (a binding of its own) and two labels.
     */
    public AddressViewBinding(LinearLayout rootLayout, HorizontalScrollView statusScroll,
            OrderTimeView orderTime, PaymentView basePayment, PaymentView bonusPayment,
            LinearLayoutCompat buttonContainer, Object quanetroBlock, FontableTextView arrivalTimer,
            FontableTextView rushLabel) {
        this.root = rootLayout;
        this.statusScroll = statusScroll;
        this.orderTime = orderTime;
        this.basePayment = basePayment;
        this.bonusPayment = bonusPayment;
        this.buttonContainer = buttonContainer;
        this.quanetroBlock = quanetroBlock;
        this.arrivalTimer = arrivalTimer;
        this.rushLabel = rushLabel;
    }

    private AddressViewBinding(CardView card, CommonCoefficientView coefficientView,
            RateBarView rateBar) {
        this.root = card;
        this.card = card;
        this.coefficientView = coefficientView;
        this.rateBar = rateBar;
    }

    public View getRoot() {
        return root;
    }

    /** Logs the settings (any object printing itself as JSON) after the message, at debug level. */
    public static void logJson(Object settings, String message) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message + settings);
        }
    }

    public static AddressViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddressViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.item_coef_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static AddressViewBinding bind(View view) {
        int id = R.id.coef_view;
        CommonCoefficientView coefficientView = view.findViewById(id);
        if (coefficientView != null) {
            id = R.id.coef_rate_bar;
            RateBarView rateBar = view.findViewById(id);
            if (rateBar != null) {
                AddressViewBinding binding = new AddressViewBinding((CardView) view, coefficientView, rateBar);
                binding.viewOpcTotalPrice = view.findViewById(R.id.view_opc_total_price);
                binding.dateView = view.findViewById(R.id.date_view);
                binding.viewRatingParent = view.findViewById(R.id.view_rating_parent);
                binding.frame = new FrameBinding(view.findViewById(R.id.frame));
                binding.viewAddressesParent = view.findViewById(R.id.view_addresses_parent);
                binding.viewOpcLineBelowPrice = view.findViewById(R.id.view_opc_line_below_price);
                return binding;
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
