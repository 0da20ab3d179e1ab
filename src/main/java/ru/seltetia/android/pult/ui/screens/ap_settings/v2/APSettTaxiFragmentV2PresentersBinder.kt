/*
 * Moxy presenter binder for APSettTaxiFragmentV2: it declares one presenter field, "presenter", of
 * type APSettTaxiPresenterV2, which Moxy fills on the fragment.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.v2

import app.callbacks.PresenterBinder2

import moxy.PresenterBinder
import moxy.presenter.PresenterField

open class `APSettTaxiFragmentV2$$PresentersBinder` : PresenterBinder<APSettTaxiFragmentV2>() {

    override fun getPresenterFields(): MutableList<PresenterField<in APSettTaxiFragmentV2>> {
        return mutableListOf(
            PresenterBinder2(APSettTaxiPresenterV2::class.java, "presenter", null, 11)
        )
    }
}
