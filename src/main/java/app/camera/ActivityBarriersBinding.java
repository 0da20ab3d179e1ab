package app.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText;
import tgf.pult.map.MapContainer;

/**
 * Views of the barriers (geozone) screen, res/layout/activity_barriers.xml, built by
 * inflate(LayoutInflater); of an order row, res/layout/activity_barriers_row.xml, built by
 * inflate(LayoutInflater, ViewGroup, boolean); and of the auction order dialog, built by its
 * constructor.
 */
public final class ActivityBarriersBinding {
    public final View root;

    // Barriers screen
    public MaterialToolbar toolbar;

    public Spinner spinner;

    public View viewTouchTarget;

    public ViewGroup mapContainer;

    public View fabA;

    public View fabB;

    public View fabC;

    public MMessageBox messageBox;

    public View viewFullscreenProgress;

    public View viewProgress;

    public TextView viewDopProc;

    // Geozone edit mode: the mode captions, the overlay over the map and the done button
    public View editModeText;

    public View viewModeText;

    public View editModeOverlay;

    public View doneButton;

    // Order row
    public ProgressBar viewRequestProgress;

    public View progressBar;

    public View label;

    public AddressView addrFrom;

    public AddressView addrTo;

    public CommentBinding comment;

    // Order row: status, stops, and the client's and driver's prices
    public FontableTextView viewTvStatus;

    public FontableTextView viewTvStops;

    public FontableTextView viewTvClientPrice;

    public FontableTextView viewTvClientPricePercent;

    public View viewDriverPriceLayout;

    public View viewIvPriceSign;

    public FontableTextView viewTvDriverPrice;

    public FontableTextView viewTvDriverPricePercent;

    // Auction order dialog
    public View addressContainer;

    public View priceView1;

    public View priceView2;

    public View priceView3;

    public View priceView4;

    public View closeButton;

    public View acceptButton;

    public View cancelButton;

    public View viewDriverCount;

    public View priceInputContainer;

    public View priceInput;

    public View errorText;

    public View hintText;

    /** The overlay shown while a bid is sent (the FrameLayout the dialog's layout holds below the error text). */
    public View progressLayout;

    private ActivityBarriersBinding(ConstraintLayout rootLayout, MaterialToolbar toolbar,
            Spinner spinner, View viewTouchTarget, MapContainer mapContainer, View fabA, View fabB,
            View fabC, MMessageBox messageBox, View viewFullscreenProgress, View viewProgress,
            TextView viewDopProc) {
        this.root = rootLayout;
        this.toolbar = toolbar;
        this.spinner = spinner;
        this.viewTouchTarget = viewTouchTarget;
        this.mapContainer = mapContainer;
        this.fabA = fabA;
        this.fabB = fabB;
        this.fabC = fabC;
        this.messageBox = messageBox;
        this.viewFullscreenProgress = viewFullscreenProgress;
        this.viewProgress = viewProgress;
        this.viewDopProc = viewDopProc;
    }

    private ActivityBarriersBinding(CardView card, ProgressBar viewRequestProgress,
            FontableTextView label, AddressView addrFrom, AddressView addrTo,
            CommentBinding comment) {
        this.root = card;
        this.viewRequestProgress = viewRequestProgress;
        this.progressBar = viewRequestProgress;
        this.label = label;
        this.addrFrom = addrFrom;
        this.addrTo = addrTo;
        this.comment = comment;
    }

    /** Auction order dialog. */
    public ActivityBarriersBinding(CardView card, MapContainer mapContainer,
            LinearLayout addressContainer, FontableTextView priceView1,
            FontableTextView priceView2, FontableTextView priceView3, FontableTextView priceView4,
            ImageView closeButton, View acceptButton, View cancelButton,
            FontableTextView viewDriverCount, FrameLayout priceInputContainer,
            FixedTextInputEditText priceInput, FontableTextView errorText,
            FontableTextView hintText) {
        this.root = card;
        this.mapContainer = mapContainer;
        this.addressContainer = addressContainer;
        this.priceView1 = priceView1;
        this.priceView2 = priceView2;
        this.priceView3 = priceView3;
        this.priceView4 = priceView4;
        this.closeButton = closeButton;
        this.acceptButton = acceptButton;
        this.cancelButton = cancelButton;
        this.viewDriverCount = viewDriverCount;
        this.priceInputContainer = priceInputContainer;
        this.priceInput = priceInput;
        this.errorText = errorText;
        this.hintText = hintText;
        this.progressLayout = card.findViewById(2131362734);
    }

    public View getRoot() {
        return root;
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    /** The barriers screen. */
    public static ActivityBarriersBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_barriers, null, false);
        return bind(view);
    }

    /** An order row. */
    public static ActivityBarriersBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_barriers_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        int id = R.id.view_request_progress;
        ProgressBar progress = view.findViewById(id);
        if (progress == null) throw missing(view, id);
        id = R.id.order_label;
        FontableTextView label = view.findViewById(id);
        if (label == null) throw missing(view, id);
        id = R.id.addr_from;
        AddressView addrFrom = view.findViewById(id);
        if (addrFrom == null) throw missing(view, id);
        id = R.id.addr_to;
        AddressView addrTo = view.findViewById(id);
        if (addrTo == null) throw missing(view, id);
        id = R.id.order_comment;
        View commentView = view.findViewById(id);
        if (commentView == null) throw missing(view, id);
        ActivityBarriersBinding binding = new ActivityBarriersBinding((CardView) view, progress,
                label, addrFrom, addrTo, CommentBinding.bind(commentView));
        binding.viewTvStatus = rowText(view, R.id.view_tv_status);
        binding.viewTvStops = rowText(view, R.id.view_tv_stops);
        binding.viewTvClientPrice = rowText(view, R.id.view_tv_client_price);
        binding.viewTvClientPricePercent = rowText(view, R.id.view_tv_client_price_percent);
        binding.viewTvDriverPrice = rowText(view, R.id.view_tv_driver_price);
        binding.viewTvDriverPricePercent = rowText(view, R.id.view_tv_driver_price_percent);
        id = R.id.view_driver_price_layout;
        binding.viewDriverPriceLayout = view.findViewById(id);
        if (binding.viewDriverPriceLayout == null) throw missing(view, id);
        id = R.id.view_iv_price_sign;
        binding.viewIvPriceSign = view.findViewById(id);
        if (binding.viewIvPriceSign == null) throw missing(view, id);
        return binding;
    }

    private static FontableTextView rowText(View view, int id) {
        FontableTextView text = view.findViewById(id);
        if (text == null) throw missing(view, id);
        return text;
    }

    /** Binds the barriers screen. */
    public static ActivityBarriersBinding bind(View view) {
        int id = R.id.toolbar;
        MaterialToolbar toolbar = view.findViewById(id);
        if (toolbar == null) throw missing(view, id);
        id = R.id.barrier_spinner;
        Spinner spinner = view.findViewById(id);
        if (spinner == null) throw missing(view, id);
        id = R.id.view_touch_target;
        View touchTarget = view.findViewById(id);
        if (touchTarget == null) throw missing(view, id);
        id = R.id.map_container;
        MapContainer mapContainer = view.findViewById(id);
        if (mapContainer == null) throw missing(view, id);
        id = R.id.fab_a;
        View fabA = view.findViewById(id);
        if (fabA == null) throw missing(view, id);
        id = R.id.fab_b;
        View fabB = view.findViewById(id);
        if (fabB == null) throw missing(view, id);
        id = R.id.fab_c;
        View fabC = view.findViewById(id);
        if (fabC == null) throw missing(view, id);
        id = R.id.messageBox;
        MMessageBox messageBox = view.findViewById(id);
        if (messageBox == null) throw missing(view, id);
        id = R.id.view_fullscreen_progress;
        View fullscreenProgress = view.findViewById(id);
        if (fullscreenProgress == null) throw missing(view, id);
        id = R.id.view_progress;
        View progress = view.findViewById(id);
        if (progress == null) throw missing(view, id);
        id = R.id.view_dop_proc;
        TextView dopProc = view.findViewById(id);
        if (dopProc == null) throw missing(view, id);
        ActivityBarriersBinding binding = new ActivityBarriersBinding((ConstraintLayout) view,
                toolbar, spinner, touchTarget, mapContainer, fabA, fabB, fabC, messageBox,
                fullscreenProgress, progress, dopProc);
        binding.editModeText = rowText(view, R.id.edit_mode_text);
        binding.viewModeText = rowText(view, R.id.view_mode_text);
        id = R.id.edit_mode_overlay;
        binding.editModeOverlay = view.findViewById(id);
        if (binding.editModeOverlay == null) throw missing(view, id);
        id = R.id.done_button;
        binding.doneButton = view.findViewById(id);
        if (binding.doneButton == null) throw missing(view, id);
        return binding;
    }
}
