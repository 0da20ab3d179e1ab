package app.nav;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Unlike the other bindings this class is not final, so it can be subclassed. It exposes a single
 * view field.
 */
public class ContainerBinding {
    public final View view;

    public ContainerBinding(FrameLayout frameLayout, View view, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, FontableTextView fontableTextView, ConstraintLayout constraintLayout3, FontableTextView fontableTextView2) {
        this.view = view;
    }

    public ContainerBinding(View view) {
        this.view = view;
    }
}
