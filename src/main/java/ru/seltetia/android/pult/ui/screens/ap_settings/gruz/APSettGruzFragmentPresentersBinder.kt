/*
 * Gives Moxy the single presenter field of APSettGruzFragment, so the library can create an
 * APSettGruzPresenter and inject it into the fragment's "presenter" property.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.callbacks.PresenterBinder2

class `APSettGruzFragment$$PresentersBinder` : PresenterBinder<APSettGruzFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in APSettGruzFragment>> =
        mutableListOf(
            PresenterBinder2(
                APSettGruzPresenter::class.java,
                "presenter",
                null,
                7,
            ),
        )
}
