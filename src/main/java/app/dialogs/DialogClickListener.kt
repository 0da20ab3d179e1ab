/*
 * Routes clicks in a PreviewMessageDialog to one of four behaviours, picked by the action code
 * given at construction. Code 0 passes the clicked view's tag to the owner's
 * progress4OrActionListener and closes the dialog, and code 1 only closes it. Code 2 and every
 * other code open ImageViewerActivity with the message's first or second image URL.
 */
package app.dialogs

import android.content.Intent
import android.view.View
import app.message.MessageModel
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity

class PreviewMessageAction(
        val owner: PreviewMessageDialog,
        val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The clicked view's tag must be a MessageAction, otherwise the cast
                // throws. The callback runs before the dialog closes.
                (owner.progress4OrActionListener as ((MessageAction) -> Any?)?)?.invoke(v?.tag as MessageAction)
                // Any exception from dismiss is caught and ignored, so a dialog that is already
                // gone does not break the click.
                try {
                    owner.dialog?.dismiss()
                } catch (e: Exception) {
                }
            }
            1 -> {
                try {
                    owner.dialog?.dismiss()
                } catch (e: Exception) {
                }
            }
            2 -> {
                val imageUrl = (owner.progress1OrMessage as MessageModel?)?.image1
                // A null or empty URL starts nothing, and this branch never dismisses the dialog.
                if (imageUrl?.isNotEmpty() == true) {
                    owner.context.startActivity(
                            Intent(
                                    owner.context,
                                    ImageViewerActivity::class.java
                            ).putExtra("EXTRA_IMG_URL", imageUrl)
                    )
                }
            }
            else -> {
                // Every code other than 0, 1 and 2 lands here and uses image2.
                val imageUrl = (owner.progress1OrMessage as MessageModel?)?.image2
                if (imageUrl?.isNotEmpty() == true) {
                    owner.context.startActivity(
                            Intent(
                                    owner.context,
                                    ImageViewerActivity::class.java
                            ).putExtra("EXTRA_IMG_URL", imageUrl)
                    )
                }
            }
        }
    }
}
