/*
 * Copies the selected spinner entry into the reason field of EditOrderDialog. Position 0 clears
 * the field instead of copying item 0, so the first entry works as a no-choice placeholder. Any
 * other position copies items.get(position), which must be a CharSequence.
 */
package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final EditOrderDialog owner;
    public final ArrayList items;

    public SpinnerSelectionListener(EditOrderDialog owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            TextView textView = owner.reasonEdit;
            if (textView != null) {
                textView.setText("");
                return;
            }
            return;
        }
        TextView textView2 = owner.reasonEdit;
        if (textView2 != null) {
            textView2.setText((CharSequence)items.get(position));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
