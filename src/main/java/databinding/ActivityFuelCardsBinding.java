package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.MaterialToolbar;
import ru.seltetia.android.pult.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;

/**
 * Views of the fuel cards screen (res/layout/activity_fuel_cards.xml).
 */
public final class ActivityFuelCardsBinding {
    private final LinearLayout rootView;

    public final MaterialToolbar toolbar;

    public final TextView infoText;

    public final RecyclerView recyclerView;

    public final View progressView;

    public final MMessageBox messageBox;

    private ActivityFuelCardsBinding(LinearLayout rootView, MaterialToolbar toolbar, TextView infoText, RecyclerView recyclerView, View progressView, MMessageBox messageBox) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.infoText = infoText;
        this.recyclerView = recyclerView;
        this.progressView = progressView;
        this.messageBox = messageBox;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFuelCardsBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_fuel_cards, null, false);
        return bind(view);
    }

    public static ActivityFuelCardsBinding bind(View view) {
        int id;
        id = R.id.toolbar;
        MaterialToolbar toolbar = view.findViewById(id);
        if (toolbar == null) {
            throw missing(view, id);
        }
        id = R.id.fuel_cards_info;
        TextView infoText = view.findViewById(id);
        if (infoText == null) {
            throw missing(view, id);
        }
        id = R.id.fuel_cards_list;
        RecyclerView recyclerView = view.findViewById(id);
        if (recyclerView == null) {
            throw missing(view, id);
        }
        id = R.id.fuel_cards_progress;
        View progressView = view.findViewById(id);
        if (progressView == null) {
            throw missing(view, id);
        }
        id = R.id.fuel_cards_message;
        MMessageBox messageBox = view.findViewById(id);
        if (messageBox == null) {
            throw missing(view, id);
        }
        return new ActivityFuelCardsBinding((LinearLayout) view, toolbar, infoText, recyclerView, progressView, messageBox);
    }

    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(id)));
    }
}
