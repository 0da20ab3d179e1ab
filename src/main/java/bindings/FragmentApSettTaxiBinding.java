package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.CompoundButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the taxi auto-assignment settings screen (res/layout/fragment_ap_settings_taxi.xml),
 * in the order the screen looks them up.
 */
public final class FragmentApSettTaxiBinding {
    public final FrameLayout root;

    public final View view1;

    public final LinearLayout layout;

    public final LinearLayout layout1;

    public final NestedScrollView view2;

    public final MMessageBox box;

    public final CircularProgressView view3;

    public final LinearLayout layout2;

    public final LinearLayout layout3;

    public final RecyclerView recyclerView;

    public final Spinner spinner;

    public final CompoundButton ms;

    public final CompoundButton ms1;

    public final FontableTextView view5;

    public FragmentApSettTaxiBinding(FrameLayout rootLayout,
            View view1,
            LinearLayout layout,
            LinearLayout layout1,
            NestedScrollView view2,
            MMessageBox box,
            CircularProgressView view3,
            LinearLayout layout2,
            LinearLayout layout3,
            RecyclerView recyclerView,
            Spinner spinner,
            CompoundButton ms,
            CompoundButton ms1,
            FontableTextView view5) {
        this.root = rootLayout;
        this.view1 = view1;
        this.layout = layout;
        this.layout1 = layout1;
        this.view2 = view2;
        this.box = box;
        this.view3 = view3;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
        this.ms = ms;
        this.ms1 = ms1;
        this.view5 = view5;
    }

    public FrameLayout getRoot() {
        return root;
    }
}
