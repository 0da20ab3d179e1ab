package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import tgf.pult.design.view.PultButton;

/**
 * Views of the order parkings screen (res/layout/activity_order_parkings.xml).
 */
public final class ActivityOrderParkingsBinding {
    private final LinearLayout rootView;

    public final MaterialToolbar toolbar;

    public final LinearLayout contentLayout;

    public final RecyclerView recyclerView;

    public final TextView emptyText;

    public final PultButton submitButton;

    public final View progressView;

    public final MMessageBox messageBox;

    /** The parking type (zone) picker of the add form; position 0 is the prompt. */
    public final Spinner zoneSpinner;

    public final EditText priceInput;

    public final TextView currencyLabel;

    public final EditText noteInput;

    /** Adds the parking entered in the form. */
    public final View submitLayout;

    private ActivityOrderParkingsBinding(LinearLayout rootView, MaterialToolbar toolbar, LinearLayout contentLayout, RecyclerView recyclerView, TextView emptyText, PultButton submitButton, View progressView, MMessageBox messageBox, Spinner zoneSpinner, EditText priceInput, TextView currencyLabel, EditText noteInput, View submitLayout) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.submitButton = submitButton;
        this.progressView = progressView;
        this.messageBox = messageBox;
        this.zoneSpinner = zoneSpinner;
        this.priceInput = priceInput;
        this.currencyLabel = currencyLabel;
        this.noteInput = noteInput;
        this.submitLayout = submitLayout;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOrderParkingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityOrderParkingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_order_parkings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityOrderParkingsBinding bind(View view) {
        int id;
        id = R.id.toolbar;
        MaterialToolbar toolbar = view.findViewById(id);
        if (toolbar == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_content;
        LinearLayout contentLayout = view.findViewById(id);
        if (contentLayout == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_list;
        RecyclerView recyclerView = view.findViewById(id);
        if (recyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_empty;
        TextView emptyText = view.findViewById(id);
        if (emptyText == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_submit;
        PultButton submitButton = view.findViewById(id);
        if (submitButton == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_progress;
        View progressView = view.findViewById(id);
        if (progressView == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_message;
        MMessageBox messageBox = view.findViewById(id);
        if (messageBox == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_zone;
        Spinner zoneSpinner = view.findViewById(id);
        if (zoneSpinner == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_price;
        EditText priceInput = view.findViewById(id);
        if (priceInput == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_currency;
        TextView currencyLabel = view.findViewById(id);
        if (currencyLabel == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_note;
        EditText noteInput = view.findViewById(id);
        if (noteInput == null) {
            throw missing(view, id);
        }
        id = R.id.parkings_add;
        View submitLayout = view.findViewById(id);
        if (submitLayout == null) {
            throw missing(view, id);
        }
        return new ActivityOrderParkingsBinding((LinearLayout) view, toolbar, contentLayout, recyclerView, emptyText, submitButton, progressView, messageBox,
                zoneSpinner, priceInput, currencyLabel, noteInput, submitLayout);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
