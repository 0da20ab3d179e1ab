/*
 * Handles the two clicks on the partner-change screen. Mode 0 checks that the adapter has a
 * selected partner and finds its name. It then shows a confirmation dialog whose "yes" button runs
 * ChangePartnerStateTask in its confirming mode. Any other mode launches a reload coroutine. The
 * dialog is built once and kept in activity.loadingDialog; only its message is rebuilt on each
 * click. The reload and the confirmed change are both stored in presenter.confirmJob, so an active
 * job of either kind blocks the other.
 */
package app.ui.callbacks

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import colors.ColorResolver
import app.coroutines.CoroutineLauncher
import app.coroutines3.ChangePartnerContinuation
import app.picker.MessageDialog
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.util4.Toaster
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.ChangePartnerActivity

// mode 0: asks to confirm the selected partner, otherwise reloads the partners
class ChangePartnerClickListener(val activity: ChangePartnerActivity, val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val adapter = activity.adapter
                val selectedId = adapter.selectedId
                // The adapter keeps -1 while nothing is picked, so any negative id means no
                // selection and shows an error toast.
                if (selectedId < 0) {
                    Toaster.showError(
                        activity, activity.getString(R.string.Ну_вот_те_раз_Выберите_партнера)
                    )
                    return
                }
                // If the selected id matches no item, the click is dropped without any message.
                val name = adapter.items.find { it.first == selectedId }?.second
                    ?: return
                // The dialog is reused across clicks. This is possible because the task behind
                // "yes" reads adapter.selectedId only when it runs, not when the dialog is built.
                if (activity.loadingDialog == null) {
                    val builder = DialogBuilder(MessageDialog(activity), 5)
                    builder.setTitleRes(R.string.Подтвердите_действие)
                    builder.setSecondaryButton(R.string.Да, ChangePartnerStateTask(activity, 1))
                    builder.setPrimaryButton(R.string.Нет, null)
                    activity.loadingDialog = builder.create()
                }

                val firstPart = activity.getString(R.string.Вы_хотите_изменить_партнера, name)
                val terminalString = activity.getString(R.string.Вам_недоступны_некоторые_разделы_приложения)
                val text = "$firstPart\n\n$terminalString"
                val message = SpannableString(text)
                // the second paragraph gets its own color
                if (text.length > firstPart.length) {
                    message.setSpan(
                        ForegroundColorSpan(ColorResolver.resolveColor(activity, R.color.main)),
                        firstPart.length,
                        text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                activity.loadingDialog?.setMessageText(message)
                activity.loadingDialog?.show()
            }
            else -> {
                val presenter = activity.presenter
                val job = presenter.confirmJob
                // Reloading shares presenter.confirmJob with the partner change, so it is skipped while
                // either is running.
                if (job == null || !job.isActive) {
                    presenter.confirmJob = CoroutineLauncher.launch(
                        presenter.presenterScope, null, null,
                        ChangePartnerContinuation(presenter, null, 0), 3
                    )
                }
            }
        }
    }
}
