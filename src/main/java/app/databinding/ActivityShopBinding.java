package app.databinding;

import android.widget.HorizontalScrollView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the partner shops screen, in the order the screen looks them up: the category chips
 * and their scroller, the message box (loaderView), the progress (actionButton), the list and the
 * toolbar.
 */
public final class ActivityShopBinding {
    public final ConstraintLayout root;

    public final ChipGroup chipGroup;

    public final HorizontalScrollView scrollView;

    public final MMessageBox loaderView;

    public final CircularProgressView actionButton;

    public final RecyclerView recyclerView;

    public final MaterialToolbar toolbar;

    public ActivityShopBinding(ConstraintLayout rootLayout,
            ChipGroup chipGroup,
            HorizontalScrollView scrollView,
            MMessageBox loaderView,
            CircularProgressView actionButton,
            RecyclerView recyclerView,
            MaterialToolbar toolbar) {
        this.root = rootLayout;
        this.chipGroup = chipGroup;
        this.scrollView = scrollView;
        this.loaderView = loaderView;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
