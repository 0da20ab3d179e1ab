package app.balance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.color_seekbar.LevelProgressView;

/**
 * Views of the motivation progress screen: the screen creates the binding empty and fills every
 * field after looking its views up.
 */
public final class ActivityFotoapparatBinding {
    public View root;

    public MaterialToolbar toolbar;

    public MMessageBox messageBox;

    public View progressView;

    public LevelProgressView levelProgress;

    public RecyclerView recyclerView;

    public View hintView;

    public TextView infoText;

    public ImageView imageView;

    public TextView titleView;

    public View getRoot() {
        return root;
    }
}
