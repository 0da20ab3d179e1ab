/*
 * Gives Moxy the single presenter field of BalanceActivity, so the framework creates a
 * BalancePresenter and injects it into the field named presenter.
 */
package ru.seltetia.android.pult.ui.activity

import moxy.PresenterBinder
import moxy.presenter.PresenterField
import app.ui.binding.PresenterBinder2 as PresentersBinderField
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

open class `BalanceActivity$$PresentersBinder` : PresenterBinder<BalanceActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in BalanceActivity>> {
        val list = ArrayList<PresenterField<in BalanceActivity>>(1)
        list.add(PresentersBinderField(BalancePresenter::class.java, "presenter", null, 2))
        return list
    }
}
