package app.nav;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the violations list screen, in the order the screen looks them up.
 */
public final class ActivityPollListBinding {
    public final ConstraintLayout root;

    public final MMessageBox messageBox;

    public final CircularProgressView progress;

    public final RecyclerView recyclerView;

    public final MaterialToolbar toolbar;

    public ActivityPollListBinding(ConstraintLayout rootLayout,
            MMessageBox messageBox,
            CircularProgressView progress,
            RecyclerView recyclerView,
            MaterialToolbar toolbar) {
        this.root = rootLayout;
        this.messageBox = messageBox;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
