/*
 * Declares to Moxy the presenter field the fragment holds: a single PresenterBinder2 entry for the
 * field named "presenter" of type APSettTaxiReservationPresenter, with the remaining arguments as
 * written.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `APSettTaxiReservationFragment$$PresentersBinder` : PresenterBinder<APSettTaxiReservationFragment>() {
    override fun getPresenterFields(): List<PresenterField<in APSettTaxiReservationFragment>> {
        val list = ArrayList<PresenterField<in APSettTaxiReservationFragment>>(1)
        list.add(PresenterBinder2(APSettTaxiReservationPresenter::class.java, "presenter", null, 10))
        return list
    }
}
