package app.address;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.camera.ButtonsBinding;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.LabelValueGapView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText;

/**
 * Views of the manual address search screen, the registration form, a payment card and the
 * payment info block of the payment details. Each constructor takes the views of one layout.
 */
public final class ActivityFindAddressBinding {
    public final View root;

    // Address search
    public FixedTextInputEditText addressInput;

    public View searchButton;

    public MMessageBox messageBox;

    public View viewProgress;

    public RecyclerView viewRecyclerView;

    public MaterialToolbar toolbar;

    // Registration form
    public CheckBox firstCheckBox;

    public CheckBox secondCheckBox;

    public View submitButton;

    public ButtonsBinding buttons;

    public View hintText;

    public RecyclerView recyclerView;

    // Payment card
    public View progressView;

    public View actionButton;

    public ImageView iconView;

    public View infoIcon;

    public View priceView;

    public View numberView;

    public View messageView;

    // Payment info block
    public LabelValueGapView firstInfoView;

    public LinearLayoutCompat firstInfoLayout;

    public LabelValueGapView secondInfoView;

    public LabelValueGapView thirdInfoView;

    public LinearLayoutCompat secondInfoLayout;

    public LabelValueGapView fourthInfoView;

    /** Address search screen. */
    public ActivityFindAddressBinding(ConstraintLayout rootLayout,
            FixedTextInputEditText addressInput, View searchButton, MMessageBox messageBox,
            CircularProgressView viewProgress, RecyclerView viewRecyclerView,
            MaterialToolbar toolbar) {
        this.root = rootLayout;
        this.addressInput = addressInput;
        this.searchButton = searchButton;
        this.messageBox = messageBox;
        this.viewProgress = viewProgress;
        this.viewRecyclerView = viewRecyclerView;
        this.toolbar = toolbar;
    }

    /** Registration form. */
    public ActivityFindAddressBinding(NestedScrollView scrollView, CheckBox firstCheckBox,
            CheckBox secondCheckBox, View submitButton, ButtonsBinding buttons,
            FontableTextView hintText, RecyclerView recyclerView) {
        this.root = scrollView;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.submitButton = submitButton;
        this.buttons = buttons;
        this.hintText = hintText;
        this.recyclerView = recyclerView;
    }

    /** Payment card: progress, pay button, icon (also the info icon), price, number and note. */
    public ActivityFindAddressBinding(CardView card, CircularProgressView progressView,
            View actionButton, ImageView iconView, FontableTextView priceView,
            FontableTextView numberView, FontableTextView messageView) {
        this.root = card;
        this.progressView = progressView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.infoIcon = iconView;
        this.priceView = priceView;
        this.numberView = numberView;
        this.messageView = messageView;
    }

    /** Payment info block: four label/value rows, two of them in their own rows. */
    public ActivityFindAddressBinding(LinearLayoutCompat container,
            LabelValueGapView firstInfoView, LinearLayoutCompat firstInfoLayout,
            LabelValueGapView secondInfoView, LabelValueGapView thirdInfoView,
            LinearLayoutCompat secondInfoLayout, LabelValueGapView fourthInfoView) {
        this.root = container;
        this.firstInfoView = firstInfoView;
        this.firstInfoLayout = firstInfoLayout;
        this.secondInfoView = secondInfoView;
        this.thirdInfoView = thirdInfoView;
        this.secondInfoLayout = secondInfoLayout;
        this.fourthInfoView = fourthInfoView;
    }

    public View getRoot() {
        return root;
    }
}
