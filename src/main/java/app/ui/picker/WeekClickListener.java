/*
 * Click handler that moves a WeekSelectorView's selection by one week.
 */
package app.ui.picker;

import android.view.View;

import ru.seltetia.android.pult.ui.view.WeekSelectorView;

public final class WeekClickListener implements View.OnClickListener {
    public final int direction;
    public final WeekSelectorView weekSelectorView;

    public WeekClickListener(WeekSelectorView weekSelectorView, int direction) {
        this.direction = direction;
        this.weekSelectorView = weekSelectorView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.direction;
        // Direction 0 steps forward and any other value steps back; with index 3 selected, 0
        // selects 4 and 1 selects 2. Range limits, if any, are left to selectWeek.
        if (i == 0) {
            WeekSelectorView weekSelectorView = this.weekSelectorView;
            weekSelectorView.selectWeek(weekSelectorView.getSelectedIndex() + 1);
        } else {
            WeekSelectorView weekSelectorView2 = this.weekSelectorView;
            weekSelectorView2.selectWeek(weekSelectorView2.getSelectedIndex() - 1);
        }
    }
}
