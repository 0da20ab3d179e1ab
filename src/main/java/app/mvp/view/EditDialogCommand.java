package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Carries ProfRatingView.showEditDialog's five numbers and text to a ProfRatingView. Like the
 * screen's other dialogs it is not queued, so only views attached at call time open it.
 */
public final class EditDialogCommand extends ViewCommand {
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;
    public final int fifth;
    public final String text;

    public EditDialogCommand(int first, int second, int third, int fourth, int fifth, String text) {
        super("show_edit_dialog", SkipStrategy.class);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.text = text;
    }

    @Override
    public final void apply(MvpView mvpView) {
        ((ProfRatingView) mvpView).showEditDialog(first, second, third, fourth, fifth, text);
    }
}
