/*
 * Runs a chat action chosen by number when invoked as a no-argument callback, such as the
 * attachment dialog's positive button. Action 0 refreshes the chat helper, 1 loads messages after
 * the last known id, 2 launches the activity for the chosen attachment source, and any other value
 * calls the presenter's retry handler. It always returns Unit.
 */
package app.chat.ui

import android.content.Intent
import android.provider.MediaStore
import app.common2.DocumentFolder
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.search.FindAddressOnMapActivity

class ChatActionTask(
    private val activity: ChatActivity,
    private val action: Int
) : () -> Any {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                val presenter = activity.presenter
                presenter.chatHelper.refresh()
            }
            1 -> {
                val presenter = activity.presenter
                val lastId = presenter.lastMessageId
                // A negative lastMessageId, such as -1, loads nothing.
                if (lastId >= 0) {
                    presenter.chatHelper.loadMessagesAfter(lastId)
                }
            }
            2 -> {
                // Without a cached dialog there is no selection to read, so nothing is launched.
                val dialog = activity.attachDialog ?: return Unit
                val selectedIndex = dialog.adapter.selectedPosition
                val options = activity.attachmentTypes
                // getOrNull turns an out-of-range selection, such as -1 or an index past the list,
                // into null. Null falls to the empty branch.
                when (options.getOrNull(selectedIndex)) {
                    AttachmentType.GALLERY -> {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        // Only this launch swallows failures, such as no app handling the pick
                        // intent. The other sources let an exception propagate.
                        try {
                            // Each source uses its own request code, 110 to 113, so the activity's
                            // onActivityResult can tell the results apart.
                            activity.startActivityForResult(intent, 111)
                        } catch (ignored: Throwable) {
                            // Ignore
                        }
                    }
                    AttachmentType.CAMERA -> {
                        val intent = Intent(activity, FotoapparatActivity::class.java)
                            .putExtra("EXTRA_FILE_PATH", DocumentFolder.ORDER_DOCS.resolvePath(activity))
                            .putExtra("EXTRA_MAX_IMAGE_SIDE_INT", 1024)
                        activity.startActivityForResult(intent, 110)
                    }
                    AttachmentType.MAP -> {
                        val intent = Intent(activity, FindAddressOnMapActivity::class.java)
                        activity.startActivityForResult(intent, 112)
                    }
                    AttachmentType.FILE -> {
                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "*/*" }
                        activity.startActivityForResult(Intent.createChooser(intent, "Choose a file"), 113)
                    }
                    else -> {}
                }
            }
            else -> {
                activity.presenter.retryHandler.retry()
            }
        }
        return Unit
    }
}
