package app.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the new motivation screen, the PTK discount screen, a settings card and the
 * registration status screen. Each constructor takes the views of one layout; the status screen
 * creates the binding empty and fills the fields it uses.
 */
public final class ActivityNewMotivationBinding {
    public View root;

    // Settings card
    public View flowLayout;

    public View subtitleView;

    public View iconView;

    public View dividerView;

    public View titleView;

    // Registration status
    public View actionButton;

    public View closeText;

    public Object checkPanel;

    public View statusImage;

    public View statusTitle;

    public View statusHint;

    // New motivation screen
    public MMessageBox messageView;

    public View progressView;

    public RecyclerView recyclerView;

    public MaterialToolbar toolbar;

    // PTK discount screen
    public View progressBar;

    public View sbmit;

    public View optionalView;

    public View layout;

    public ActivityNewMotivationBinding() {
    }

    /** Settings card: items, subtitle, icon, divider and title. */
    public ActivityNewMotivationBinding(CardView card, View flowLayout,
            FontableTextView subtitleView, ImageView iconView, View dividerView,
            FontableTextView titleView) {
        this.root = card;
        this.flowLayout = flowLayout;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.titleView = titleView;
    }

    /** New motivation screen. */
    public ActivityNewMotivationBinding(ConstraintLayout rootLayout, MMessageBox messageView,
            CircularProgressView progressView, RecyclerView recyclerView, MaterialToolbar toolbar,
            TextView titleView) {
        this.root = rootLayout;
        this.messageView = messageView;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.titleView = titleView;
    }

    /** PTK discount screen. */
    public ActivityNewMotivationBinding(ConstraintLayout rootLayout, ProgressBar progressBar,
            TextView sbmit, View optionalView, LinearLayout layout, MaterialToolbar toolbar) {
        this.root = rootLayout;
        this.progressBar = progressBar;
        this.sbmit = sbmit;
        this.optionalView = optionalView;
        this.layout = layout;
        this.toolbar = toolbar;
    }

    public View getRoot() {
        return root;
    }
}
