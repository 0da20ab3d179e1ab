package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

// Moxy finds this binder by its class name, so the name must stay as it is.
class `LeagueActivity$$PresentersBinder` : PresenterBinder<LeagueActivity>() {
    /**
     * Returns exactly one entry, the presenter field of LeagueActivity.
     */
    public override fun getPresenterFields(): List<PresenterField<in LeagueActivity>> {
        val result = ArrayList<PresenterField<in LeagueActivity>>(1)
        // The "presenter" string must match the field name in LeagueActivity.
        result.add(PresenterBinder2(LeaguePresenter::class.java, "presenter", null, 10))
        return result
    }
}
