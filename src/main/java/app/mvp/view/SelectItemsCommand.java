/*
 * Wraps one of two payloads: an int array of ids for CreateOrderView.setSelectedIds, or a set for
 * RegistrationView.setItemsEnabled. The constructor used sets kind, and apply casts items back
 * according to kind.
 */
package app.mvp.view;

import java.util.Set;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

import app.driver.registration.RegistrationView;

public final class SelectItemsCommand extends ViewCommand {
    public final int kind;
    public final boolean checked;
    public final Object items;

    public SelectItemsCommand(int[] items, boolean show) {
        // SkipStrategy never queues the command, so only views attached at that moment receive it.
        super("go_to_select_requirements", SkipStrategy.class);
        kind = 0;
        this.items = items;
        this.checked = show;
    }

    public SelectItemsCommand(Set titles, boolean selected) {
        super("on_items_changed", SkipStrategy.class);
        this.kind = 1;
        this.items = titles;
        this.checked = selected;
    }

    @Override
    public void apply(MvpView mvpView) {
        switch (kind) {
            case 1:
                ((RegistrationView) mvpView).setItemsEnabled((Set) items, checked);
                return;
            // Covers kind 0, the only other value the constructors set; items is then the int
            // array.
            default:
                ((CreateOrderView) mvpView).setSelectedIds((int[]) items, checked);
        }
    }
}
