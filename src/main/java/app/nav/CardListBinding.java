package app.nav;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;

import ru.seltetia.android.pult.ui.view.BadgeView;
import ru.seltetia.android.pult.ui.view.FadingEdgeRecyclerView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.K2CoefficientView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;
import ru.seltetia.android.pult.ui.view.layout.MFrameLayout;

import tgf.pult.map.MapContainer;

/**
 * Three constructors fill one shared set of fields, each from different widget types. For that
 * reason most fields are declared as View, ViewGroup or Object. Check which constructor produced
 * an instance before casting any field.
 */
public final class CardListBinding {
    public final ConstraintLayout rootLayout;

    public final View subtitleText;

    public final ViewGroup linearContainer;

    public final View scrollView;

    public final View imageView;

    public final View frameContainer;

    /**
     * Declared as Object because one constructor stores a SingleTextBinding here, while the others
     * store an ImageView or an MFrameLayout.
     */
    public final Object filterHolder;

    public final View footerText;

    public final View firstFab;

    public final View messageBox;

    public final ImageView actionIcon;

    public final View secondaryContainer;

    public final View sliderView;

    public final View recyclerList;

    public final View progressView;

    public final FontableTextView titleText;

    public final View badgeView;

    /**
     * The FrameLayout goes to frameContainer, and the ConstraintLayout arrives as the eleventh
     * argument. MaterialSwitches fill firstFab and badgeView, the Slider fills sliderView, and the
     * SingleTextBinding goes to filterHolder.
     */
    public CardListBinding(FrameLayout frameLayout, MaterialSwitch materialSwitch, LinearLayout linearLayout, MaterialSwitch materialSwitch2, LinearLayout linearLayout2, FontableTextView fontableTextView, ImageView imageView, ImageView imageView2, FontableTextView fontableTextView2, FontableTextView fontableTextView3, ConstraintLayout constraintLayout, Slider slider, SingleTextBinding singleTextBinding, NestedScrollView nestedScrollView, MMessageBox mMessageBox, CircularProgressView circularProgressView, RecyclerView recyclerView) {
        this.frameContainer = frameLayout;
        this.firstFab = materialSwitch;
        this.linearContainer = linearLayout;
        this.badgeView = materialSwitch2;
        this.secondaryContainer = linearLayout2;
        this.titleText = fontableTextView;
        this.imageView = imageView;
        this.actionIcon = imageView2;
        this.subtitleText = fontableTextView2;
        this.footerText = fontableTextView3;
        this.rootLayout = constraintLayout;
        this.sliderView = slider;
        this.filterHolder = singleTextBinding;
        this.scrollView = nestedScrollView;
        this.messageBox = mMessageBox;
        this.progressView = circularProgressView;
        this.recyclerList = recyclerView;
    }

    /**
     * The ConstraintLayout comes first. FloatingActionButtons fill frameContainer and firstFab.
     * ImageViews fill imageView, actionIcon, sliderView and filterHolder, and FontableTextViews
     * fill scrollView, messageBox, progressView and recyclerList.
     */
    public CardListBinding(ConstraintLayout constraintLayout, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, BadgeView badgeView, LinearLayout linearLayout, FontableTextView fontableTextView, FontableTextView fontableTextView2, ImageView imageView, FontableTextView fontableTextView3, LinearLayout linearLayout2, ImageView imageView2, ImageView imageView3, ImageView imageView4, FontableTextView fontableTextView4, FontableTextView fontableTextView5, FontableTextView fontableTextView6, FontableTextView fontableTextView7) {
        this.rootLayout = constraintLayout;
        this.frameContainer = floatingActionButton;
        this.firstFab = floatingActionButton2;
        this.badgeView = badgeView;
        this.linearContainer = linearLayout;
        this.titleText = fontableTextView;
        this.subtitleText = fontableTextView2;
        this.imageView = imageView;
        this.footerText = fontableTextView3;
        this.secondaryContainer = linearLayout2;
        this.actionIcon = imageView2;
        this.sliderView = imageView3;
        this.filterHolder = imageView4;
        this.scrollView = fontableTextView4;
        this.messageBox = fontableTextView5;
        this.progressView = fontableTextView6;
        this.recyclerList = fontableTextView7;
    }

    /**
     * Here linearContainer holds a MapContainer, imageView a CardView, messageBox a
     * FadingEdgeRecyclerView and recyclerList a plain TextView. frameContainer takes the
     * FrameLayout, and the MFrameLayout goes to filterHolder.
     */
    public CardListBinding(ConstraintLayout constraintLayout, K2CoefficientView k2CoefficientView, View view, MapContainer mapContainer, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, CardView cardView, FloatingActionButton floatingActionButton4, FloatingActionButton floatingActionButton5, FloatingActionButton floatingActionButton6, FrameLayout frameLayout, MFrameLayout mFrameLayout, View view2, FadingEdgeRecyclerView fadingEdgeRecyclerView, CircularProgressView circularProgressView, TextView textView, FontableTextView fontableTextView) {
        this.rootLayout = constraintLayout;
        this.firstFab = k2CoefficientView;
        this.badgeView = view;
        this.linearContainer = mapContainer;
        this.secondaryContainer = floatingActionButton;
        this.subtitleText = floatingActionButton2;
        this.footerText = floatingActionButton3;
        this.imageView = cardView;
        this.actionIcon = floatingActionButton4;
        this.sliderView = floatingActionButton5;
        this.frameContainer = frameLayout;
        this.filterHolder = mFrameLayout;
        this.scrollView = view2;
        this.messageBox = fadingEdgeRecyclerView;
        this.progressView = circularProgressView;
        this.recyclerList = textView;
        this.titleText = fontableTextView;
    }

    // Main map screen (third constructor): the views MainMapFragment and its callbacks reach by
    // name. Each cast holds only for an instance built by that constructor.

    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

    /** The optional top panel; null in layout variants without one. */
    public View getTopPanel() {
        return this.scrollView;
    }

    public K2CoefficientView getK2Coefficient() {
        return (K2CoefficientView) this.firstFab;
    }

    public View getLayoutAnchor() {
        return this.badgeView;
    }

    public MapContainer getMapContainer() {
        return (MapContainer) this.linearContainer;
    }

    public FloatingActionButton getButtonDialog() {
        return (FloatingActionButton) this.secondaryContainer;
    }

    public FloatingActionButton getButtonLayers() {
        return (FloatingActionButton) this.subtitleText;
    }

    public FloatingActionButton getButtonLocation() {
        return (FloatingActionButton) this.footerText;
    }

    public CardView getCardPrice() {
        return (CardView) this.imageView;
    }

    public FloatingActionButton getButtonTraffic() {
        return (FloatingActionButton) this.actionIcon;
    }

    public FloatingActionButton getButtonZooming() {
        return (FloatingActionButton) this.sliderView;
    }

    public MFrameLayout getOrderStatusContainer() {
        return (MFrameLayout) this.filterHolder;
    }

    public FadingEdgeRecyclerView getMotivationList() {
        return (FadingEdgeRecyclerView) this.messageBox;
    }

    public TextView getViewTvMotivationInBlackListError() {
        return (TextView) this.recyclerList;
    }

    public FontableTextView getTextPrice() {
        return this.titleText;
    }
}
