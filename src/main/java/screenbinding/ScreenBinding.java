package screenbinding;

import android.view.View;

/**
 * Views of the ILS orders screen: the screen creates the binding empty and fills every field
 * after looking its views up.
 */
public final class ScreenBinding {
    public View root;

    public View infoCard;

    public View refreshCard;

    public View fab;

    public View infoText;

    public View messageBox;

    public View recycler;

    public View swipeRefresh;

    public View switchView;

    public View toolbar;

    public View getRoot() {
        return root;
    }
}
