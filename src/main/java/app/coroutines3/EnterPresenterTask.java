package app.coroutines3;

import ru.seltetia.android.pult.mvp.presenter.EnterPresenter;

/**
 * Kind 0 hides the loading indicator; every other kind disables input. Neither kind changes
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
                presenter.getViewState().setLoadingVisible(false);
                return;
            default:
                presenter.getViewState().setInputEnabled(false);
                return;
        }
    }
}
