/*
 * Tells Moxy which field of RateFranchActivity receives an injected RateFranchPresenter.
 */
package ru.seltetia.android.pult.ui.activity

import app.ui.binding.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.RateFranchPresenter

class `RateFranchActivity$$PresentersBinder` : PresenterBinder<RateFranchActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<in RateFranchActivity>> {
        // A single entry, keyed by the property's own name so that it follows renames of
        // presenter; Moxy uses it to fill the @InjectPresenter field.
        val shareHolder: MutableList<PresenterField<in RateFranchActivity>> =
            mutableListOf(PresenterBinder2(
                RateFranchPresenter::class.java,
                RateFranchActivity::presenter.name,
                null,
                19
            ))

        return shareHolder
    }
}
