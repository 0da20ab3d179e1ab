/*
 * Declares for Moxy the one presenter field of MainMessagesFragment to inject: the field named
 * presenter, of type MessagesPresenter, described by a PresenterBinder2 entry.
 */
package ru.seltetia.android.pult.ui.screens.main

import app.callbacks.PresenterBinder2
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter

class `MainMessagesFragment$$PresentersBinder` : PresenterBinder<MainMessagesFragment>() {
  
  override fun getPresenterFields(): List<PresenterField<in MainMessagesFragment>> {
    val presenterFields: MutableList<PresenterField<in MainMessagesFragment>> = ArrayList(1)
    presenterFields.add(
      PresenterBinder2(
        MessagesPresenter::class.java,
        "presenter",
        null, 18
      )
    )
    return presenterFields
  }
}
