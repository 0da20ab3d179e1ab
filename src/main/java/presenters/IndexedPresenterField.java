package presenters;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowFragment;
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowPresenter;

/**
 * The presenter field of a screen that Moxy fills; index names the screen. Index 8 is the
 * tomorrow cargo settings screen, the only screen that uses this field.
 */
public final class IndexedPresenterField extends PresenterField {
    public final int index;

    public IndexedPresenterField(Class cls, String tag, String presenterId, int index) {
        super(tag, presenterId, cls);
        this.index = index;
    }

    @Override
    public void bind(Object target, MvpPresenter presenter) {
        ((APSettGruzTomorrowFragment) target).presenter = (APSettGruzTomorrowPresenter) presenter;
    }

    @Override
    public MvpPresenter providePresenter(Object target) {
        return new APSettGruzTomorrowPresenter();
    }
}
