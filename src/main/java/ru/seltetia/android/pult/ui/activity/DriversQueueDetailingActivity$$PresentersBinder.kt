package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.DriversQueueDetailingPresenter

/**
 * Lists the single presenter field Moxy injects: presenter, of type DriversQueueDetailingPresenter.
 */
class `DriversQueueDetailingActivity$$PresentersBinder` : PresenterBinder<DriversQueueDetailingActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in DriversQueueDetailingActivity>> {
        return mutableListOf(
            PresenterBinder2(DriversQueueDetailingPresenter::class.java, "presenter", null, 5)
        )
    }
}
