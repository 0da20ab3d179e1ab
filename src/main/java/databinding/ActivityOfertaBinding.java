package databinding;

import android.view.View;
import android.webkit.WebView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Views of the offer screen: a retry button, the progress, the toolbar and the page; kind is the
 * number its creator passes.
 */
public final class ActivityOfertaBinding {
    public final ConstraintLayout root;

    public final View button;

    public final CircularProgressView progressView;

    public final MaterialToolbar toolbar;

    public final WebView webView;

    public final int kind;

    public ActivityOfertaBinding(ConstraintLayout rootLayout,
            View button,
            CircularProgressView progressView,
            MaterialToolbar toolbar,
            WebView webView,
            int kind) {
        this.root = rootLayout;
        this.button = button;
        this.progressView = progressView;
        this.toolbar = toolbar;
        this.webView = webView;
        this.kind = kind;
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}
