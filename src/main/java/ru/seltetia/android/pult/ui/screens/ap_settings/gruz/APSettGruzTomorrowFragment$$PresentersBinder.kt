/*
 * Tells Moxy to inject one field of APSettGruzTomorrowFragment, the one named presenter, as an
 * APSettGruzTomorrowPresenter created through IndexedPresenterField with a null tag.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import presenters.IndexedPresenterField

class `APSettGruzTomorrowFragment$$PresentersBinder` : PresenterBinder<APSettGruzTomorrowFragment>() {
    override fun getPresenterFields(): List<PresenterField<in APSettGruzTomorrowFragment>> {
        val result = ArrayList<PresenterField<in APSettGruzTomorrowFragment>>(1)
        result.add(IndexedPresenterField(APSettGruzTomorrowPresenter::class.java, "presenter", null, 8))
        return result
    }
}
