package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;

/**
 * Views of the drivers queue screen (res/layout/activity_drivers_queue_detailing.xml).
 */
public final class ActivityDriversQueueDetailingBinding {
    private final LinearLayout rootView;

    public final MaterialToolbar toolbar;

    public final TextView positionsText;

    public final RecyclerView recyclerView;

    public final MMessageBox messageBox;

    private ActivityDriversQueueDetailingBinding(LinearLayout rootView, MaterialToolbar toolbar, TextView positionsText, RecyclerView recyclerView, MMessageBox messageBox) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.positionsText = positionsText;
        this.recyclerView = recyclerView;
        this.messageBox = messageBox;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDriversQueueDetailingBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_drivers_queue_detailing, null, false));
    }

    public static ActivityDriversQueueDetailingBinding bind(View view) {
        int id;
        id = R.id.toolbar;
        MaterialToolbar toolbar = view.findViewById(id);
        if (toolbar == null) {
            throw missing(view, id);
        }
        id = R.id.queue_positions;
        TextView positionsText = view.findViewById(id);
        if (positionsText == null) {
            throw missing(view, id);
        }
        id = R.id.queue_list;
        RecyclerView recyclerView = view.findViewById(id);
        if (recyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.queue_message;
        MMessageBox messageBox = view.findViewById(id);
        if (messageBox == null) {
            throw missing(view, id);
        }
        return new ActivityDriversQueueDetailingBinding((LinearLayout) view, toolbar, positionsText, recyclerView, messageBox);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
