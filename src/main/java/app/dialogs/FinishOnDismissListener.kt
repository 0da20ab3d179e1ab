package app.dialogs

import android.app.Dialog
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

// Every type does the same thing: it closes the wrapper activity.
class FinishOnDismissListener(val wrapper: DialogWrapper, val type: Int) : Function1<Dialog, Unit> {
  /**
   * The dismissed dialog is ignored; dismissal always finishes the wrapper.
   */
  override fun invoke(dialog: Dialog) {
    wrapper.finish()
  }
}
