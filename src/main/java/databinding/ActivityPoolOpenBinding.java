package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the open pool orders screen, in the order the screen looks them up.
 */
public final class ActivityPoolOpenBinding {
    public final ConstraintLayout root;

    public final FloatingActionButton fab;

    public final MMessageBox messageBox;

    public final CircularProgressView progressView;

    public final RecyclerView recyclerView;

    public final MaterialToolbar toolbar;

    public final FontableTextView hintText;

    public ActivityPoolOpenBinding(ConstraintLayout rootLayout,
            FloatingActionButton fab,
            MMessageBox messageBox,
            CircularProgressView progressView,
            RecyclerView recyclerView,
            MaterialToolbar toolbar,
            FontableTextView hintText) {
        this.root = rootLayout;
        this.fab = fab;
        this.messageBox = messageBox;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.hintText = hintText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
