package app.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.nav.DetailsBinding;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.AdjustableImageView;
import ru.seltetia.android.pult.ui.view.BadgeView;
import ru.seltetia.android.pult.ui.view.ConfirmOrderButtonView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.color_seekbar.LevelProgressView;
import tgf.ui.slide_button.TGFSlideButton;

/**
 * Views of several screens and rows. kind tells which one a holder was built for (the number its
 * creator passes). inflate/bind build the list screen of res/layout/bubble.xml (a list, its
 * message box, a loading view and a frame); inflateMessage builds the chat text bubble of
 * res/layout/bubble_message.xml.
 */
public final class BubbleBinding {
    public final int kind;

    public View root;

    public View rootBinding;

    public View messageContainer;

    public View bubbleFrame;

    public Object content;

    public View date;

    public View button;

    public View searchField;

    public View list;

    public View primaryButton;

    public View secondaryButton;

    public View titleView;

    public View messageView;

    public MMessageBox messageBox;

    public RecyclerView recyclerView;

    public View loadingView;

    public View frame;

    public View levelView;

    public View first;

    public View second;

    public View third;

    public View fourth;

    public View viewPager;

    public View tabLayout;

    public View toolbar;

    public FloatingActionButton filterButton;

    public BadgeView filterBadge;

    public FloatingActionButton actionButton;

    public FontableTextView hintView;

    public ConfirmOrderButtonView confirmButton;

    public TGFSlideButton cancelSlide;

    public DetailsBinding viewDataParent;

    /** City list: a button, a search field and the list (kind 13). */
    public BubbleBinding(int kind, ConstraintLayout rootLayout, View button, EditText searchField,
            RecyclerView list) {
        this.kind = kind;
        this.root = rootLayout;
        this.button = button;
        this.searchField = searchField;
        this.list = list;
    }

    /** Error screen: two buttons, a message and a title. */
    public BubbleBinding(ConstraintLayout rootLayout, View primaryButton, View secondaryButton,
            FontableTextView messageView, FontableTextView titleView, int kind) {
        this.kind = kind;
        this.root = rootLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.messageView = messageView;
        this.titleView = titleView;
    }

    /** List screen: a frame, a loading view, a message box and the list. */
    public BubbleBinding(ViewGroup rootLayout, FrameLayout frame, View loadingView,
            MMessageBox messageBox, RecyclerView recyclerView) {
        this.kind = 0;
        this.root = rootLayout;
        this.frame = frame;
        this.loadingView = loadingView;
        this.messageBox = messageBox;
        this.recyclerView = recyclerView;
    }

    /** Progress card: an accent, a level bar and a title (kind 9). */
    public BubbleBinding(int kind, CardView card, View accentView, LevelProgressView levelView,
            FontableTextView titleView) {
        this.kind = kind;
        this.root = card;
        this.levelView = levelView;
        this.titleView = titleView;
    }

    /** Chat message with an image: the row, its bubble, the image and the date (kind 7). */
    public BubbleBinding(int kind, LinearLayout rootLayout, LinearLayout bubble,
            AdjustableImageView image, FontableTextView date) {
        this.kind = kind;
        this.root = rootLayout;
        this.messageContainer = rootLayout;
        this.bubbleFrame = bubble;
        this.content = image;
        this.date = date;
    }

    /** Chat message with a text or a nested file block: the row, its bubble, the body and date. */
    public BubbleBinding(int kind, ViewGroup rootLayout, FrameLayout bubble, Object body,
            FontableTextView date) {
        this.kind = kind;
        this.root = rootLayout;
        this.messageContainer = rootLayout;
        this.bubbleFrame = bubble;
        this.content = body;
        this.date = date;
    }

    /** Dialog: two buttons, a list and a title, first to fourth in that order. */
    public BubbleBinding(LinearLayout rootLayout, View primaryButton, View secondaryButton,
            RecyclerView recyclerView, FontableTextView titleView, int kind) {
        this.kind = kind;
        this.root = rootLayout;
        this.first = primaryButton;
        this.second = secondaryButton;
        this.third = recyclerView;
        this.fourth = titleView;
    }

    /** Pager screen: the pager, its tabs and the toolbar (kind 3). */
    public BubbleBinding(int kind, LinearLayout rootLayout, ViewPager viewPager, TabLayout tabLayout,
            MaterialToolbar toolbar) {
        this.kind = kind;
        this.root = rootLayout;
        this.rootBinding = rootLayout;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    /** Map layer: filter button with its badge, an action button and a hint. */
    public BubbleBinding(ConstraintLayout rootLayout, FloatingActionButton filterButton,
            BadgeView filterBadge, FloatingActionButton actionButton, FontableTextView hintView) {
        this.kind = 0;
        this.root = rootLayout;
        this.filterButton = filterButton;
        this.filterBadge = filterBadge;
        this.actionButton = actionButton;
        this.hintView = hintView;
    }

    /** Order confirmation: the cancel slider, the confirm button and the order details (kind 2). */
    public BubbleBinding(int kind, View rootView, TGFSlideButton cancelSlide,
            ConfirmOrderButtonView confirmButton, DetailsBinding viewDataParent) {
        this.kind = kind;
        this.root = rootView;
        this.cancelSlide = cancelSlide;
        this.confirmButton = confirmButton;
        this.viewDataParent = viewDataParent;
    }

    public View getRoot() {
        return root;
    }

    public static BubbleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BubbleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static BubbleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.bubble, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static BubbleBinding bind(View view) {
        int id = R.id.frame;
        FrameLayout frame = view.findViewById(id);
        if (frame != null) {
            id = R.id.loadingView;
            ProgressBar loadingView = view.findViewById(id);
            if (loadingView != null) {
                id = R.id.messageBox;
                MMessageBox messageBox = view.findViewById(id);
                if (messageBox != null) {
                    id = R.id.recyclerView;
                    RecyclerView recyclerView = view.findViewById(id);
                    if (recyclerView != null) {
                        return new BubbleBinding((ConstraintLayout) view, frame, loadingView,
                                messageBox, recyclerView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }

    /** The chat text bubble: a frame holding the message text, and the date under it. */
    public static BubbleBinding inflateMessage(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bubble_message, parent, false);
        int id = R.id.bubble_frame;
        FrameLayout bubble = view.findViewById(id);
        if (bubble != null) {
            id = R.id.message_text;
            FontableTextView text = view.findViewById(id);
            if (text != null) {
                id = R.id.message_date;
                FontableTextView date = view.findViewById(id);
                if (date != null) {
                    return new BubbleBinding(0, (FrameLayout) view, bubble, text, date);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
