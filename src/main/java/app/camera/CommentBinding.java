package app.camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * An icon followed by a text (res/layout/comment.xml). kind tells which view built it.
 */
public final class CommentBinding {
    public final int kind;

    public View root;

    public View firstView;

    public View infoIcon;

    public View secondView;

    /** The icon and the text of a row whose root its owner keeps. */
    public CommentBinding(int kind, ImageView firstView, FontableTextView secondView) {
        this.kind = kind;
        this.firstView = firstView;
        this.infoIcon = firstView;
        this.secondView = secondView;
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
