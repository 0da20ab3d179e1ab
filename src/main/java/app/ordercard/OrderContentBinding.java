package app.ordercard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.CommonCoefficientView;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Content of an order card (res/layout/order_content.xml): the date, the pick-up and destination
 * addresses, the comment, the amount and its coefficient.
 */
public final class OrderContentBinding {
    public final LinearLayout root;

    public final FontableTextView amountView;

    public final FontableTextView dateView;

    public final AddressView fromAddressView;

    public final AddressView toAddressView;

    public final FontableTextView commentView;

    public final CommonCoefficientView coefficientView;

    public OrderContentBinding(LinearLayout root, FontableTextView amountView, FontableTextView dateView,
            AddressView fromAddressView, AddressView toAddressView, FontableTextView commentView,
            CommonCoefficientView coefficientView) {
        this.root = root;
        this.amountView = amountView;
        this.dateView = dateView;
        this.fromAddressView = fromAddressView;
        this.toAddressView = toAddressView;
        this.commentView = commentView;
        this.coefficientView = coefficientView;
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
            id = R.id.date_view;
            FontableTextView dateView = view.findViewById(id);
            if (dateView != null) {
                id = R.id.from_address_view;
                AddressView fromAddressView = view.findViewById(id);
                if (fromAddressView != null) {
                    id = R.id.to_address_view;
                    AddressView toAddressView = view.findViewById(id);
                    if (toAddressView != null) {
                        id = R.id.comment_view;
                        FontableTextView commentView = view.findViewById(id);
                        if (commentView != null) {
                            id = R.id.coefficient_view;
                            CommonCoefficientView coefficientView = view.findViewById(id);
                            if (coefficientView != null) {
                                return new OrderContentBinding((LinearLayout) view, amountView, dateView,
                                        fromAddressView, toAddressView, commentView, coefficientView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
