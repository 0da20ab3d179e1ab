/*
 * Builds a message picker dialog for a BaseOrderActivity while the controller is constructed, and
 * exposes it through Dismissable. The picker's buttons and its dismiss handler call back into this
 * controller through DialogActionCallback and ActionDispatcher with numeric codes. The edit text,
 * a coroutine scope and a job slot are kept here so those handlers can use them.
 */
package app.dialogs

import android.widget.EditText
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.maps.util.AppType
import app.orders4.CallRepository
import app.picker.Dismissable
import app.picker.MessageDialog
import app.support.TaggedAdapter
import app.ui.binding.BaseOrderActivity
import app.ui.dispatch.ActionDispatcher
import ru.seltetia.android.pult.R

/**
 * Контроллер диалога с полем ввода сообщения.
 */
class MessageDialogController(
  val context: BaseOrderActivity,
  titleText: String?,
  val messageTitle: String,
  val messageText: String?,
  val requestId: Int,
  val appType: AppType?
) : Dismissable {
  
  @JvmField val scope = ScopeFactory.createScope()
  val dialog: MessageDialog? = MessageDialog(context).let { picker ->
    TaggedAdapter(picker, 5).run {
      setContentLayout(R.layout.view_pick_message)
      picker.label = titleText ?: context.getString(R.string.messages_title)
      setSecondaryButton(R.string.cancel, DialogActionCallback(this@MessageDialogController, 1))
      setPrimaryButton(R.string.delete, DialogActionCallback(this@MessageDialogController, 2))
      picker.onDismiss = ActionDispatcher(this@MessageDialogController, 9)
      picker.autoDismiss = false
      buildDialog()
    }
  }
  
  val settingsStore = AppComponentHolder.appComponent.locationProvider.get() as CallRepository
  /**
   * The lookup runs after the dialog is built. It yields null if the picker, its dialog or the
   * view id is missing.
   */
  @JvmField val editText: EditText? = dialog?.dialog?.findViewById(R.id.editText)
  @JvmField var querySubscription: Job? = null
  
  /**
   * A null dialog counts as not showing.
   */
  override fun isShowing() = dialog?.isShowing() == true
  
  override fun dismiss() {
    dialog?.dismiss()
  }
}
