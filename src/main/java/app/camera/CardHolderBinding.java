package app.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Views of several rows and panels; each constructor takes the views of one layout. bind builds
 * the price panel of res/layout/card_holder_panel.xml (the driver's acceleration price and its
 * value); inflate builds the selectable row of res/layout/card_holder_row.xml (a radio button and
 * a title); and the title, body and image link of a push notification.
 */
public final class CardHolderBinding {
    public View root;

    public View rootView;

    public View card;

    public View primaryButton;

    public View recyclerView;

    public FontableTextView ratingText;

    public FontableTextView nameText;

    public FontableTextView flagText;

    public View checkBox;

    public View label;

    public FloatingActionButton button;

    public TextView text;

    public RadioButton radioButton;

    public TextView titleView;

    public TextView accelerationDriverPrice;

    public View accelerationDriverPriceValue;

    public String title;

    public String body;

    public String image;

    /** Push notification; its title, body and image link are set by the message reader. */
    public CardHolderBinding() {
    }

    /** Screen with a list and a button under it. */
    public CardHolderBinding(ConstraintLayout rootLayout, View primaryButton,
            RecyclerView recyclerView) {
        this.root = rootLayout;
        this.primaryButton = primaryButton;
        this.recyclerView = recyclerView;
    }

    /** Rating row: the rating and the name. */
    public CardHolderBinding(ConstraintLayout rootLayout, FontableTextView ratingText,
            FontableTextView nameText) {
        this.root = rootLayout;
        this.ratingText = ratingText;
        this.nameText = nameText;
    }

    /** Country card: the name and the flag. */
    public CardHolderBinding(MaterialCardView card, FontableTextView nameText,
            FontableTextView flagText) {
        this.root = card;
        this.rootView = card;
        this.card = card;
        this.nameText = nameText;
        this.flagText = flagText;
    }

    /** Checkable row: a check box and its label. */
    public CardHolderBinding(LinearLayout rootLayout, CheckBox checkBox, FontableTextView label) {
        this.root = rootLayout;
        this.checkBox = checkBox;
        this.label = label;
    }

    /** Map layer: the filter button and its text. */
    public CardHolderBinding(ConstraintLayout rootLayout, FloatingActionButton button,
            FontableTextView text) {
        this.root = rootLayout;
        this.button = button;
        this.text = text;
    }

    /** Selectable row: a radio button and a title. */
    private CardHolderBinding(View rootView, RadioButton radioButton, TextView titleView) {
        this.root = rootView;
        this.radioButton = radioButton;
        this.titleView = titleView;
    }

    /** Price panel: the price and its value. */
    private CardHolderBinding(LinearLayout rootLayout, TextView accelerationDriverPrice,
            View accelerationDriverPriceValue) {
        this.root = rootLayout;
        this.accelerationDriverPrice = accelerationDriverPrice;
        this.accelerationDriverPriceValue = accelerationDriverPriceValue;
    }

    public View getRoot() {
        return root;
    }

    public static CardHolderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CardHolderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static CardHolderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.card_holder_row, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        int id = R.id.radio_button;
        RadioButton radioButton = view.findViewById(id);
        if (radioButton != null) {
            id = R.id.title_text;
            TextView titleView = view.findViewById(id);
            if (titleView != null) {
                return new CardHolderBinding(view, radioButton, titleView);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    public static CardHolderBinding bind(View view) {
        int id = R.id.acceleration_driver_price;
        TextView price = view.findViewById(id);
        if (price != null) {
            id = R.id.acceleration_driver_price_value;
            View value = view.findViewById(id);
            if (value != null) {
                return new CardHolderBinding((LinearLayout) view, price, value);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
