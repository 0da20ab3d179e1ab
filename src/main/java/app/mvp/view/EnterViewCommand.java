package app.mvp.view;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;

/**
 * Commands of EnterView that the shared command classes do not carry. kind picks the method:
 * 0 showApplicationSent, 1 setErrorText with text.
 */
public final class EnterViewCommand extends ViewCommand {
    public final String text;
    public final int kind;

    public EnterViewCommand(String text, int kind, String tag, Class strategy) {
        super(tag, strategy);
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void apply(MvpView view) {
        switch (this.kind) {
            case 0:
                ((EnterView) view).showApplicationSent();
                break;
            default:
                ((EnterView) view).setErrorText(this.text);
                break;
        }
    }
}
