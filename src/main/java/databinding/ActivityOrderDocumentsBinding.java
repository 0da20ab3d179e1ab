package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;

/**
 * Views of the order documents screen (res/layout/activity_order_documents.xml).
 */
public final class ActivityOrderDocumentsBinding {
    private final LinearLayout rootView;

    public final MaterialToolbar toolbar;

    public final RecyclerView recyclerView;

    public final View progressView;

    public final Button sendButton;

    public final MMessageBox messageBox;

    private ActivityOrderDocumentsBinding(LinearLayout rootView, MaterialToolbar toolbar, RecyclerView recyclerView, View progressView, Button sendButton, MMessageBox messageBox) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.progressView = progressView;
        this.sendButton = sendButton;
        this.messageBox = messageBox;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityOrderDocumentsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_order_documents, null, false));
    }

    public static ActivityOrderDocumentsBinding bind(View view) {
        int id;
        id = R.id.toolbar;
        MaterialToolbar toolbar = view.findViewById(id);
        if (toolbar == null) {
            throw missing(view, id);
        }
        id = R.id.documents_list;
        RecyclerView recyclerView = view.findViewById(id);
        if (recyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.documents_progress;
        View progressView = view.findViewById(id);
        if (progressView == null) {
            throw missing(view, id);
        }
        id = R.id.documents_send;
        Button sendButton = view.findViewById(id);
        if (sendButton == null) {
            throw missing(view, id);
        }
        id = R.id.documents_message;
        MMessageBox messageBox = view.findViewById(id);
        if (messageBox == null) {
            throw missing(view, id);
        }
        return new ActivityOrderDocumentsBinding((LinearLayout) view, toolbar, recyclerView, progressView, sendButton, messageBox);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
