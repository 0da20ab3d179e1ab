/*
 * Moxy view command that holds two ints and one payload. Each of its two constructors fixes the
 * kind: kind 0 selects a TimeSlot on a ReservationView, and kind 1 passes a shift list to a
 * ProfRatingView.
 */
package app.events;

import app.mvp.view.ProfRatingView;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public final class FeaturesViewCommand extends ViewCommand {
    /**
     * Typed as Object because it holds a TimeSlot for kind 0 and a List for kind 1; apply casts it
     * back by kind. The constructors also take their arguments in different orders.
     */
    public final Object data;
    public final int end;
    public final int kind;
    public final int start;

    public FeaturesViewCommand(int i, int i2, List list) {
        super("set_features", AddToEndSingleStrategy.class);
        this.kind = 1;
        this.start = i;
        this.end = i2;
        this.data = list;
    }

    public FeaturesViewCommand(TimeSlot timeSlot, int i, int i2) {
        super("select_time", SkipStrategy.class);
        this.kind = 0;
        this.data = timeSlot;
        this.start = i;
        this.end = i2;
    }

    @Override
    public final void apply(MvpView mvpView) {
        switch (this.kind) {
            case 0:
                ((ReservationView) mvpView).selectTime((TimeSlot) this.data, this.start, this.end);
                return;
            default:
                ((ProfRatingView) mvpView).showShifts(this.start, this.end, (List) this.data);
                return;
        }
    }
}
