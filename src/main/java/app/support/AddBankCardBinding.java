package app.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.picker.MessageDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MViewPager;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * View holder of several small screens and rows: each constructor takes the views of one layout,
 * and the fields name them as that layout's users read them. bind/inflate build the chat file
 * block (res/layout/add_bank_card.xml): its icon is kept in root, the upload progress in container,
 * the file name in label and the size line in body.
 *
 * Built from a Context, it is the loading error dialog of a screen: a connection error message
 * with a retry button (show, setOnRetryListener, setPositiveListener) and a close button
 * (setOnNegativeClick), or a progress dialog whose cancel button runs the listener (setListener).
 * Actions may be a function, a Runnable or a click listener.
 */
public final class AddBankCardBinding {
    public View root;

    public View rootView;

    public View container;

    public View bubble;

    public View body;

    public View label;

    public ImageView iconView;

    public FontableTextView subtextView;

    public FontableTextView textView;

    public View confirmButton;

    public View changeButton;

    public ViewPager2 pager;

    public MViewPager viewPager;

    public TabLayout tabs;

    public TabLayout tabLayout;

    public MaterialToolbar toolbar;

    public View dateView;

    public View valueView;

    public View card;

    public View subtitleText;

    public View titleText;

    public View first;

    public View second;

    public View third;

    public View fourth;

    public View progressView;

    public WebView webView;

    public View closeButton;

    public MMessageBox messageBox;

    public ImageView photoView;

    public View button;

    public Object row;

    public View titleView;

    /** Actions an ActionInvoker runs for this holder: a function (action) or a client. */
    public Object action;

    public Object client;

    private Context context;

    private MessageDialog dialog;

    private Object retryAction;

    private Object closeAction;

    /** Filled field by field by its user. */
    public AddBankCardBinding() {
    }

    /** Screen with a progress view, toolbar and web page. */
    public AddBankCardBinding(ConstraintLayout rootLayout, CircularProgressView progressView,
            MaterialToolbar toolbar, WebView webView) {
        this.root = rootLayout;
        this.progressView = progressView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    /** Row with an icon, a subtext and a text. */
    public AddBankCardBinding(LinearLayout rootLayout, ImageView iconView,
            FontableTextView subtextView, FontableTextView textView) {
        this.root = rootLayout;
        this.rootView = rootLayout;
        this.iconView = iconView;
        this.subtextView = subtextView;
        this.textView = textView;
    }

    /** Screen with a title and two buttons: confirm and change. */
    public AddBankCardBinding(ConstraintLayout rootLayout, View confirmButton, View changeButton,
            FontableTextView titleView) {
        this.root = rootLayout;
        this.confirmButton = confirmButton;
        this.changeButton = changeButton;
        this.titleView = titleView;
    }

    /** Pager with tabs inside a container. */
    public AddBankCardBinding(LinearLayout rootLayout, MViewPager pager, TabLayout tabs,
            FrameLayout container) {
        this.root = rootLayout;
        this.viewPager = pager;
        this.tabs = tabs;
        this.container = container;
    }

    /** Row with a divider, a date and a value. */
    public AddBankCardBinding(ConstraintLayout rootLayout, View divider, FontableTextView dateView,
            FontableTextView valueView) {
        this.root = rootLayout;
        this.dateView = dateView;
        this.valueView = valueView;
    }

    /** Card with an icon, a subtitle and a title. */
    public AddBankCardBinding(MaterialCardView card, ImageView iconView,
            FontableTextView subtitleText, FontableTextView titleText) {
        this.root = card;
        this.card = card;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    /**
     * Chat bubble: the root row (also read as container), the bubble frame, its body and the time
     * label.
     */
    public AddBankCardBinding(LinearLayout rootLayout, ViewGroup bubble, View body,
            FontableTextView label) {
        this.root = rootLayout;
        this.container = rootLayout;
        this.bubble = bubble;
        this.body = body;
        this.label = label;
    }

    /** Dialog with two buttons, an icon and a list: first to fourth in layout order. */
    public AddBankCardBinding(LinearLayout rootLayout, View primaryButton, ImageView iconView,
            View secondaryButton, RecyclerView recyclerView) {
        this.root = rootLayout;
        this.first = primaryButton;
        this.second = iconView;
        this.third = secondaryButton;
        this.fourth = recyclerView;
    }

    /** Image viewer: close button, message box, photo and progress. */
    public AddBankCardBinding(ConstraintLayout rootLayout, ImageView closeButton,
            MMessageBox messageBox, ImageView photoView, CircularProgressView progressView) {
        this.root = rootLayout;
        this.closeButton = closeButton;
        this.messageBox = messageBox;
        this.photoView = photoView;
        this.progressView = progressView;
    }

    /** Screen with a pager, its tabs and a toolbar. */
    public AddBankCardBinding(ConstraintLayout rootLayout, ViewPager2 pager, TabLayout tabLayout,
            MaterialToolbar toolbar) {
        this.root = rootLayout;
        this.pager = pager;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    /** Chat file block: icon, upload progress, file name and size line. */
    private AddBankCardBinding(LinearLayout rootLayout, ImageView icon, CircularProgressView progress,
            FontableTextView name, FontableTextView info) {
        this.rootView = rootLayout;
        this.root = icon;
        this.container = progress;
        this.label = name;
        this.body = info;
    }

    /** The loading error dialog or progress dialog of a screen; nothing is shown until asked. */
    public AddBankCardBinding(Context context) {
        this.context = context;
    }

    public View getRoot() {
        return root;
    }

    /** Shows the error dialog with the retry action set so far. */
    public void show() {
        showError();
    }

    /** Shows the error dialog; its retry button runs retryAction. */
    public void show(Object retryAction) {
        this.retryAction = retryAction;
        showError();
    }

    public void setOnRetryListener(Object retryAction) {
        show(retryAction);
    }

    public void setPositiveListener(Object retryAction) {
        show(retryAction);
    }

    /** The close button runs closeAction; an open dialog is shown again with it. */
    public void setOnNegativeClick(Object closeAction) {
        this.closeAction = closeAction;
        if (dialog != null && dialog.isShowing()) {
            showError();
        }
    }

    /** Shows a progress dialog; its cancel button runs onCancel. */
    public void setListener(Function0<Unit> onCancel) {
        dismiss();
        MessageDialog progress = new MessageDialog(context);
        progress.cancelable = false;
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        progress.customView = bar;
        progress.primaryText = context.getString(R.string.cancel);
        progress.onNegative = () -> {
            onCancel.invoke();
            return Unit.INSTANCE;
        };
        if (progress.build() != null) {
            dialog = progress;
            progress.show();
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void showError() {
        dismiss();
        MessageDialog error = new MessageDialog(context);
        error.message = context.getString(R.string.connection_error);
        error.secondaryText = context.getString(R.string.retry);
        error.primaryText = context.getString(R.string.close);
        error.onPositive = () -> {
            run(retryAction, error);
            return Unit.INSTANCE;
        };
        error.onNegative = () -> {
            run(closeAction, error);
            return Unit.INSTANCE;
        };
        if (error.build() != null) {
            dialog = error;
            error.show();
        }
    }

    private static void run(Object action, MessageDialog from) {
        if (action instanceof Function0) {
            ((Function0<?>) action).invoke();
        } else if (action instanceof Runnable) {
            ((Runnable) action).run();
        } else if (action instanceof View.OnClickListener) {
            ((View.OnClickListener) action).onClick(from.secondaryButton);
        }
    }

    public static AddBankCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddBankCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.add_bank_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static AddBankCardBinding bind(View view) {
        int id = R.id.file_icon;
        ImageView icon = view.findViewById(id);
        if (icon != null) {
            id = R.id.file_progress;
            CircularProgressView progress = view.findViewById(id);
            if (progress != null) {
                id = R.id.file_name;
                FontableTextView name = view.findViewById(id);
                if (name != null) {
                    id = R.id.file_info;
                    FontableTextView info = view.findViewById(id);
                    if (info != null) {
                        return new AddBankCardBinding((LinearLayout) view, icon, progress, name, info);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
