package app.view.commands;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * Parameterless view command of the cargo "book on tomorrow" settings view state: the kind picks
 * the SelectionSettingsView method, and the caller supplies tag and strategy. Any unlisted kind
 * lands in the kind 11 branch.
 */
public final class SimpleViewCommand extends ViewCommand {
    public final int kind;

    public SimpleViewCommand(int kind, String tag, Class strategy) {
        super(tag, strategy);
        this.kind = kind;
    }

    @Override // moxy.viewstate.ViewCommand
    public final void apply(MvpView mvpView) {
        SelectionSettingsView view = (SelectionSettingsView) mvpView;
        switch (this.kind) {
            case 0:
                view.setSelectedAddress();
                return;
            case 1:
                view.showAddressNotSelectedError();
                return;
            case 2:
                view.hideContent();
                return;
            case 3:
                view.hideProgress();
                return;
            case 4:
                view.showMessageBox();
                return;
            case 5:
                view.showSavingProgress();
                return;
            case 6:
                view.showContent();
                return;
            case 7:
                view.hideMessageBox();
                return;
            case 8:
                view.showProgress();
                return;
            case 9:
                view.showMessageBoxDetails();
                return;
            case 10:
                view.showSavedMessage();
                return;
            default:
                view.hideSavingProgress();
                return;
        }
    }
}
