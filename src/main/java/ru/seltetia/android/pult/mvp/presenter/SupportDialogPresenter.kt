/*
 * Keeps the support dialog's messages in an in-memory list and drives a FormView. addItem appends
 * a message, shows it and clears the input field, then launches a coroutine with that item. After
 * the first view attach, each list emitted by messagesProcessor.outgoingFlow is passed to
 * onNewMessagesReceived inside presenterScope.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.coroutines.CoroutineCollector
import app.di.AppComponentHolder
import flow.FlowLauncher
import app.coroutines.CoroutineLauncher
import app.coroutine3.OrderSyncer
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import app.coroutines3.DispatchingSuspendLambda
import app.coroutines3.PresenterActionReference
import app.orders4.CallRepository
import app.message.CategoryType
import app.message.ItemDialogData
import app.mvp.view.FormView

@InjectViewState
class SupportDialogPresenter : MvpPresenter<FormView>() {
	val messages = arrayListOf<ItemDialogData>()
	var category = CategoryType.FEEDBACK
	val callRepository: CallRepository
	val messagesProcessor: OrderSyncer
	
	init {
		val m = AppComponentHolder.getAppComponent()
		this.callRepository = m.locationProvider.get() as CallRepository
		this.messagesProcessor = m.statusProvider.get() as OrderSyncer
	}
	
	fun addItem(it: ItemDialogData) {
		messages.add(it)
		viewState.showItemDialog(it)
		viewState.clearMessageField()
		// No Job is kept here, so each call starts its own coroutine and several can run at once.
		// The view has already been updated before the coroutine starts.
		CoroutineLauncher.launch(presenterScope, null, null, DispatchingSuspendLambda(this, it, null, 8), 3)
	}
	
	override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		FlowLauncher.launchIn(
			CoroutineCollector(
				messagesProcessor.outgoingFlow,
				PresenterActionReference(2, this, SupportDialogPresenter::class.java, "onNewMessagesReceived",
					"onNewMessagesReceived(Ljava/util/List;)V", 4, 4),
				5
			),
			presenterScope
		)
	}
}
