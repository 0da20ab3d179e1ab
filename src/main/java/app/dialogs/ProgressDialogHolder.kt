/*
 * Owns a centered loading dialog with a transparent background, plus its views, a coroutine scope
 * and one load job. Construction takes the work repository from the app component and builds the
 * dialog. start() launches MultiStateCoroutine in mode 7 on the holder's scope, and a tap on the
 * dim background dispatches code 11 back to this holder. Every view field is nullable because
 * findViewById returns null when the layout lacks that id.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.order.adapter.DispatchClickListener
import app.orders4.WorkRepository
import app.util4.MultiStateCoroutine
import ru.seltetia.android.pult.R

/**
 * Holder для диалога прогресса загрузки.
 */
class ProgressDialogHolder(val context: Context) {
  
  val scope = ScopeFactory.createScope()
  val appState: WorkRepository = AppComponentHolder.appComponent.let { component ->
    (component.analyticsProvider.get() as WorkRepository).also { component.createRouteClient() }
  }
  val dialog = Dialog(context, R.style.Theme_Maps_AlertDialog).apply {
    window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    window?.attributes?.windowAnimations = R.style.PauseDialogAnimation
    // requestWindowFeature has to come before setContentView, because Android throws if a feature
    // is requested after the content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.dialog_loading)
    window?.attributes?.apply {
      gravity = Gravity.CENTER
      // The attributes are assigned back so the window applies the new gravity.
      window?.attributes = this
    }
  }
  
  // Инициализация UI
  val titleView: TextView? = dialog.findViewById(R.id.title)
  val progressBar: ProgressBar? = dialog.findViewById(R.id.progress)
  val messageView: TextView? = dialog.findViewById(R.id.message)
  val primaryButton: View? = dialog.findViewById(R.id.primaryButton)
  val secondaryButton: View? = dialog.findViewById(R.id.secondaryButton)
  val closeButton: View? = dialog.findViewById(R.id.closeButton)
  val subtitleView: TextView? = dialog.findViewById(R.id.subtitle)
  val amountView: TextView? = dialog.findViewById(R.id.amount)
  val divider: View? = dialog.findViewById(R.id.divider)
  val ctaView: TextView? = dialog.findViewById(R.id.cta)
  val dismissButton: View? = dialog.findViewById(R.id.dismissButton)
  val okButton: View? = dialog.findViewById(R.id.okButton)
  val cancelButton: View? = dialog.findViewById(R.id.cancelButton)
  val statusView: TextView? = dialog.findViewById(R.id.status)
  val hintView: TextView? = dialog.findViewById(R.id.hint)
  val footer: View? = dialog.findViewById(R.id.footer)
  
  init {
    // Обработчики
    dialog.findViewById<View>(R.id.dimBackground)?.setOnClickListener(DispatchClickListener(this, 11))
  }
  
  var loadJob: Job? = null
  
  fun start() {
    // While the job is active, start returns at once, so repeated calls do not launch a second
    // load.
    if (loadJob?.isActive == true) return
    loadJob = CoroutineLauncher.launch(scope, block = MultiStateCoroutine(this, null, 7))
  }
  
  /**
   * Закрывает диалог, игнорируя возможные исключения.
   */
  fun dismissSafely() {
    runCatching { dialog.dismiss() }
  }
}
