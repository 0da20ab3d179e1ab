package app.camera;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import app.playback.PlaybackController;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * An icon followed by a text (res/layout/comment.xml); a position given by its latitude and
 * longitude; and a preference holding a time (a long, 0 when unset) under a name in its
 * controller's preferences. kind tells which one an instance was built for.
 */
public final class CommentBinding implements ReadWriteProperty<Object, Long> {
    public final int kind;

    public View root;

    public View firstView;

    public View infoIcon;

    public View secondView;

    public TextView commentTextView;

    public BigDecimal latitude;

    public BigDecimal longitude;

    /** A request: its url and the capture configuration it carries (see ComponentHolder kind 0). */
    public String url;

    public Object config;

    private final PlaybackController controller;

    private final String name;

    /** The icon and the text of a row whose root its owner keeps. */
    public CommentBinding(int kind, ImageView firstView, FontableTextView secondView) {
        this.kind = kind;
        this.controller = null;
        this.name = null;
        this.firstView = firstView;
        this.infoIcon = firstView;
        this.secondView = secondView;
        this.commentTextView = secondView;
    }

    /** A position; latitude and longitude are set by its owner. */
    public CommentBinding(int kind, boolean unused) {
        this.kind = kind;
        this.controller = null;
        this.name = null;
    }

    /** The time stored under name in the controller's preferences. */
    public CommentBinding(PlaybackController controller, String name) {
        this.kind = 0;
        this.controller = controller;
        this.name = name;
    }

    /** The preferences file the controller was opened on. */
    private SharedPreferences preferences() {
        return controller.getPreferences();
    }

    @Override
    public Long getValue(Object thisRef, KProperty<?> property) {
        return preferences().getLong(name, 0L);
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, Long value) {
        preferences().edit().putLong(name, value).apply();
    }

    private CommentBinding(LinearLayout rootLayout, ImageView firstView,
            FontableTextView secondView) {
        this(0, firstView, secondView);
        this.root = rootLayout;
    }

    public View getRoot() {
        return root;
    }

    public static CommentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CommentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.comment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static CommentBinding bind(View view) {
        int id = R.id.comment_icon;
        ImageView icon = view.findViewById(id);
        if (icon != null) {
            id = R.id.comment_text;
            FontableTextView text = view.findViewById(id);
            if (text != null) {
                return new CommentBinding((LinearLayout) view, icon, text);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
