/*
 * Tells Moxy that MainActiveOrdersChildFragment has one presenter field to inject, named presenter
 * and of type MainActiveOrdersChildPresenter, and builds it as a single PresenterBinder2 entry.
 */
package ru.seltetia.android.pult.ui.screens.main.orders

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MainActiveOrdersChildPresenter

class `MainActiveOrdersChildFragment$$PresentersBinder` : PresenterBinder<MainActiveOrdersChildFragment>() {
  
  override fun getPresenterFields(): List<PresenterField<in MainActiveOrdersChildFragment>> {
    val presenterFields: MutableList<PresenterField<in MainActiveOrdersChildFragment>> =
      ArrayList(1)
    presenterFields.add(
      PresenterBinder2(
        MainActiveOrdersChildPresenter::class.java,
        "presenter",
        null, 19
      )
    )
    return presenterFields
  }
}
