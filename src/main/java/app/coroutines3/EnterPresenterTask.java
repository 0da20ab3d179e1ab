package app.coroutines3;

import ru.seltetia.android.pult.mvp.presenter.EnterPresenter;

/**
 * Kind 0 turns off the code resend control; every other kind disables the code dialog's submit
 * button. Neither kind changes
 * anything but view state.
 */
public final class EnterPresenterTask implements Runnable {
    public final int kind;
    public final EnterPresenter presenter;

    public EnterPresenterTask(EnterPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                presenter.getViewState().setProgressVisible(false);
                return;
            default:
                presenter.getViewState().setSubmitEnabled(false);
                return;
        }
    }
}
