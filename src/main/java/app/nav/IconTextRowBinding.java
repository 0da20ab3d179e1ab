package app.nav;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.d_2;

import ru.seltetia.android.pult.ui.view.FontableTextView;

public final class IconTextRowBinding {
    public final LinearLayout rowLayout;

    public final ImageView iconView;

    public final FontableTextView labelView;

    public IconTextRowBinding(LinearLayout linearLayout, ImageView imageView, FontableTextView fontableTextView) {
        this.rowLayout = linearLayout;
        this.iconView = imageView;
        this.labelView = fontableTextView;
    }

    // Looks up each required child by id; throws naming the first one that is missing.
    public static IconTextRowBinding bind(View view) {
        // i always holds the id of the lookup in progress. That way, the throw below names the
        // child that came back null.
        int i = 2131363124;
        ImageView imageView = (ImageView) d_2.x(view, 2131363124);
        if (imageView != null) {
            i = 2131363125;
            FontableTextView fontableTextView = (FontableTextView) d_2.x(view, 2131363125);
            if (fontableTextView != null) {
                // The view passed in must itself be a LinearLayout. Otherwise this cast throws
                // ClassCastException, not the missing-id message.
                return new IconTextRowBinding((LinearLayout) view, imageView, fontableTextView);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
