/*
 * Lets Moxy create and attach the presenter for one of three order dialogs, chosen by
 * presenterType: 0 for the book-order dialog, 1 for the ILS orders dialog, and any other value for
 * the pool order viewer. providePresenter builds the instance and bind stores it on the dialog.
 * Both switches must use the same mapping, or the casts in bind throw ClassCastException.
 */
package app.dialogs;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter;
import ru.seltetia.android.pult.mvp.presenter.ILSOrdersPresenter;
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter;
import ru.seltetia.android.pult.ui.dialog.BookOrderDialog;
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog;
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog;

public final class DialogPresenterField extends PresenterField {
    public final int presenterType;

    public DialogPresenterField(Class cls, String str, String str2, int i) {
        // The class argument moves to the last position when passed to the superclass constructor.
        super(str, str2, cls);
        this.presenterType = i;
    }

    @Override
    public void bind(Object filter, final MvpPresenter moxyPresenter) {
        switch (this.presenterType) {
            case 0:
                ((BookOrderDialog) filter).presenter = (BookOrderPresenter) moxyPresenter;
                return;
            case 1:
                ((ILSOrdersDialog) filter).presenter = (ILSOrdersPresenter) moxyPresenter;
                return;
            default:
                ((PoolOrderViewerDialog) filter).presenter = (PoolOrderViewerPresenter) moxyPresenter;
                return;
        }
    }

    @Override
    public MvpPresenter providePresenter(Object obj) {
        switch (this.presenterType) {
            case 0:
                // Each call builds a new presenter instance.
                return new BookOrderPresenter();
            case 1:
                return new ILSOrdersPresenter();
            default:
                return new PoolOrderViewerPresenter();
        }
    }
}
