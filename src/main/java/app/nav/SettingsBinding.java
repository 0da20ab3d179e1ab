package app.nav;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;

import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.PaymentView;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

import tgf.pult.design.view.PultButton;

/**
 * Holds the child views of one inflated screen. Both constructors fill the same fields, but from
 * different widget types, so most fields are declared as View or ViewGroup. A caller must know
 * which constructor built an instance before casting a field to anything narrower.
 */
public final class SettingsBinding {
    public final LinearLayout headerLayout;

    public final Button actionButton;

    public final View contentView;

    public final FrameLayout rootFrame;

    public final View toolbar;

    public final FrameLayout messageBox;

    public final ViewGroup footerGroup;

    public final View progressView;

    public final View scrollContainer;

    public final ViewGroup startSpinner;

    public final LinearLayout listContainer;

    public final LinearLayout bodyLayout;

    public final FontableTextView titleText;

    public final FontableTextView primaryText;

    public final RecyclerView recyclerList;

    public final View toggleView;

    public final FontableTextView secondaryText;

    public final FontableTextView tertiaryText;

    public final View endSpinner;

    public final MaterialSwitch switchView;

    /**
     * In this form a FrameLayout goes to rootFrame. CheckBoxes fill toolbar and actionButton,
     * Spinners fill startSpinner and endSpinner, and MaterialSwitches fill switchView and
     * toggleView. An MMessageBox goes to messageBox and a CircularProgressView to progressView.
     */
    public SettingsBinding(FrameLayout frameLayout, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, CheckBox checkBox, CheckBox checkBox2, NestedScrollView nestedScrollView, View view, FontableTextView fontableTextView, MMessageBox mMessageBox, CircularProgressView circularProgressView, LinearLayout linearLayout4, RecyclerView recyclerView, Spinner spinner, Spinner spinner2, MaterialSwitch materialSwitch, MaterialSwitch materialSwitch2, FontableTextView fontableTextView2, FontableTextView fontableTextView3, FontableTextView fontableTextView4) {
        this.rootFrame = frameLayout;
        this.headerLayout = linearLayout;
        this.bodyLayout = linearLayout2;
        this.footerGroup = linearLayout3;
        this.toolbar = checkBox;
        this.actionButton = checkBox2;
        this.scrollContainer = nestedScrollView;
        this.contentView = view;
        this.titleText = fontableTextView;
        this.messageBox = mMessageBox;
        this.progressView = circularProgressView;
        this.listContainer = linearLayout4;
        this.recyclerList = recyclerView;
        this.startSpinner = spinner;
        this.endSpinner = spinner2;
        this.switchView = materialSwitch;
        this.toggleView = materialSwitch2;
        this.primaryText = fontableTextView2;
        this.secondaryText = fontableTextView3;
        this.tertiaryText = fontableTextView4;
    }

    /**
     * In this form the ConstraintLayout goes to footerGroup. PultButtons fill actionButton,
     * scrollContainer and contentView, and PaymentViews fill listContainer and startSpinner.
     * FrameLayouts fill rootFrame, messageBox and progressView, an ImageView fills toggleView, and
     * a FontableTextView fills endSpinner.
     */
    public SettingsBinding(ConstraintLayout constraintLayout, LinearLayout linearLayout, MaterialSwitch materialSwitch, MaterialToolbar materialToolbar, PultButton pultButton, PultButton pultButton2, PultButton pultButton3, FrameLayout frameLayout, PaymentView paymentView, FontableTextView fontableTextView, FrameLayout frameLayout2, PaymentView paymentView2, FontableTextView fontableTextView2, FrameLayout frameLayout3, ImageView imageView, LinearLayout linearLayout2, RecyclerView recyclerView, FontableTextView fontableTextView3, FontableTextView fontableTextView4, FontableTextView fontableTextView5) {
        this.footerGroup = constraintLayout;
        this.headerLayout = linearLayout;
        this.switchView = materialSwitch;
        this.toolbar = materialToolbar;
        this.actionButton = pultButton;
        this.scrollContainer = pultButton2;
        this.contentView = pultButton3;
        this.rootFrame = frameLayout;
        this.listContainer = paymentView;
        this.titleText = fontableTextView;
        this.messageBox = frameLayout2;
        this.startSpinner = paymentView2;
        this.primaryText = fontableTextView2;
        this.progressView = frameLayout3;
        this.toggleView = imageView;
        this.bodyLayout = linearLayout2;
        this.recyclerList = recyclerView;
        this.secondaryText = fontableTextView3;
        this.tertiaryText = fontableTextView4;
        this.endSpinner = fontableTextView5;
    }
}
