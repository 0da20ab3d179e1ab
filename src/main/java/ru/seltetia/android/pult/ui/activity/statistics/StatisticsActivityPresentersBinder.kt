/*
 * Tells Moxy that StatisticsActivity has one presenter field, "presenter", of type
 * StatisticsPresenter. The field is described by a PresenterBinder2 entry.
 */
package ru.seltetia.android.pult.ui.activity.statistics

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.StatisticsPresenter

class `StatisticsActivity$$PresentersBinder` : PresenterBinder<StatisticsActivity>(){
    override fun getPresenterFields(): MutableList<PresenterField<in StatisticsActivity>> {
        return mutableListOf(
             PresenterBinder2(StatisticsPresenter::class.java, "presenter", null, 26)
        )    }

}
