/*
 * Turns an image carried by an Intent into a saved file and hands it to the presenter. It obtains
 * the target file, loads the bitmap, corrects its orientation from the intent's data URI when one
 * is present, writes the file and sends it only if the write succeeded.
 */
package app.chat.ui

import android.content.Intent
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import app.util4.AppHelpers
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter

class SaveImageFromIntent(
    private val presenter: ChatPresenter, private val activity: ChatActivity,
    private val intent: Intent
) {

  suspend fun saveImage() {
    try {
      val file = ChatPresenter.createOrderDocFile(presenter, activity)
      // A null bitmap ends the call without saving or sending.
      var bitmap = AppHelpers.loadBitmapFromIntent(
          activity, intent
      ) ?: return

      intent.data?.let {
        bitmap = AppHelpers.fixImageOrientation(
            activity, bitmap, it
        )
      }

      val saved = AppHelpers.saveBitmapToFile(file, bitmap, 12)

      if (saved) presenter.sendImage(file, bitmap)
    } catch (error: Throwable) {
      // Cancellation is rethrown so that coroutine cancellation still propagates, and every other
      // failure is only logged.
      if (error is CancellationException) throw error
      // failures are logged
      Log.e("SaveImageFromIntent", "Saving image failed", error)
    }
  }
}
