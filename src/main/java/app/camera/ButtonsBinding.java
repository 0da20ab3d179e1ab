package app.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.ordercard.OrderContentBinding;
import ru.seltetia.android.pult.R;

/**
 * Views of a button panel (res/layout/buttons.xml: a row holding one button) and of an order card
 * (the card and its nested content). kind tells which one a holder was built for.
 */
public final class ButtonsBinding {
    public final int kind;

    public View root;

    public View container;

    public View button;

    public View confirmButton;

    public OrderContentBinding viewContent;

    /** Button panel: the row and its button. */
    public ButtonsBinding(LinearLayout rootLayout, MaterialButton button) {
        this.kind = 0;
        this.root = rootLayout;
        this.container = rootLayout;
        this.button = button;
        this.confirmButton = button;
    }

    /** Order card: the card and the binding of its content. */
    public ButtonsBinding(int kind, MaterialCardView card, OrderContentBinding viewContent) {
        this.kind = kind;
        this.root = card;
        this.viewContent = viewContent;
    }

    public View getRoot() {
        return root;
    }

    public static ButtonsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.buttons, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ButtonsBinding bind(View view) {
        int id = R.id.panel_button;
        MaterialButton button = view.findViewById(id);
        if (button != null) {
            return new ButtonsBinding((LinearLayout) view, button);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
