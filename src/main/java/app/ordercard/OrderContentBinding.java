package app.ordercard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Content of an order card (res/layout/order_content.xml): the amount the card shows.
 */
public final class OrderContentBinding {
    public final LinearLayout root;

    public final FontableTextView amountView;

    public OrderContentBinding(LinearLayout root, FontableTextView amountView) {
        this.root = root;
        this.amountView = amountView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static OrderContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OrderContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.order_content, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static OrderContentBinding bind(View view) {
        int id = R.id.amount_view;
        FontableTextView amountView = view.findViewById(id);
        if (amountView != null) {
            return new OrderContentBinding((LinearLayout) view, amountView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
