/*
 * Tells Moxy to inject one APSettTaxiPresenter into the fragment's presenter property.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `APSettTaxiFragment$$PresentersBinder` : PresenterBinder<APSettTaxiFragment>() {
    override fun getPresenterFields(): List<PresenterField<in APSettTaxiFragment>> {
        val list = ArrayList<PresenterField<in APSettTaxiFragment>>(1)
        // The name must stay equal to the @InjectPresenter property in APSettTaxiFragment.
        list.add(PresenterBinder2(APSettTaxiPresenter::class.java, "presenter", null, 9))
        return list
    }
}
