package app.createorder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;

import ru.seltetia.android.pult.R;
import tgf.pult.design.view.PultButton;

/**
 * Typed references to the views of R.layout.activity_create_order, the create/edit order screen.
 */
public final class ActivityCreateOrderBinding {
    public final LinearLayout root;
    public final ImageView closeButton;
    public final TextView titleView;
    public final ProgressBar progress;
    public final RecyclerView recycler;
    public final TextView taximeterView;
    public final MaterialSwitch taximeterByASwitch;
    public final TextInputLayout inputLayout;
    public final EditText phoneInput;
    public final TextView customerView;
    public final RecyclerView optionsRecycler;
    public final TextView messageView;
    public final TextView priceView;
    public final PultButton actionButton;

    private ActivityCreateOrderBinding(LinearLayout root) {
        this.root = root;
        closeButton = root.findViewById(R.id.create_order_close);
        titleView = root.findViewById(R.id.create_order_title);
        progress = root.findViewById(R.id.create_order_progress);
        recycler = root.findViewById(R.id.create_order_addresses);
        taximeterView = root.findViewById(R.id.create_order_taximeter);
        taximeterByASwitch = root.findViewById(R.id.create_order_taximeter_by_a);
        inputLayout = root.findViewById(R.id.create_order_input_layout);
        phoneInput = root.findViewById(R.id.create_order_phone);
        customerView = root.findViewById(R.id.create_order_customer);
        optionsRecycler = root.findViewById(R.id.create_order_options);
        messageView = root.findViewById(R.id.create_order_message);
        priceView = root.findViewById(R.id.create_order_price);
        actionButton = root.findViewById(R.id.create_order_action_button);
    }

    public static ActivityCreateOrderBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_create_order, null, false);
        return new ActivityCreateOrderBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
