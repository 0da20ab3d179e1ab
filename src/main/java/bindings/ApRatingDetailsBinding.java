package bindings;

import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the auto-assignment rating details screen; kind is the number its creator passes.
 */
public final class ApRatingDetailsBinding {
    public final ConstraintLayout root;

    public final MMessageBox messageBox;

    public final FrameLayout viewProgress;

    public final RecyclerView recycler;

    public final MaterialToolbar toolbar;

    public final int kind;

    public ApRatingDetailsBinding(ConstraintLayout rootLayout,
            MMessageBox messageBox,
            FrameLayout viewProgress,
            RecyclerView recycler,
            MaterialToolbar toolbar,
            int kind) {
        this.root = rootLayout;
        this.messageBox = messageBox;
        this.viewProgress = viewProgress;
        this.recycler = recycler;
        this.toolbar = toolbar;
        this.kind = kind;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
