/*
 * Declares for Moxy the presenter fields of StatisticsOrdersActivity, returning a list with a
 * single entry for a StatisticsOrdersPresenter.
 */
package ru.seltetia.android.pult.ui.activity.statistics

import app.ui.binding.PresenterBinder2

import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.seltetia.android.pult.mvp.presenter.StatisticsOrdersPresenter

public class `StatisticsOrdersActivity$$PresentersBinder` : PresenterBinder<StatisticsOrdersActivity?>() {
    public override fun getPresenterFields():
        MutableList<PresenterField<in StatisticsOrdersActivity?>> {
        // The capacity of one matches the single entry added below.
        val presenterFields: java.util.ArrayList<PresenterField<in StatisticsOrdersActivity?>> =
            java.util.ArrayList<PresenterField<in StatisticsOrdersActivity?>>(1)
        // The string "presenter" is the same as the name of the activity's @InjectPresenter
        // property.
        presenterFields.add(
            PresenterBinder2(
                StatisticsOrdersPresenter::class.java,
                "presenter",
                null,
                27
            )
        )
        return presenterFields
    }
}
