/*
 * Handles a tap on a message row in the list hosted by MainMessagesContentFragment, as a plain
 * (View) -> Unit function whose behaviour kind selects. Both branches map the clicked view to its
 * adapter position, read that row's message and reach the presenter through the parent
 * MainMessagesFragment, returning quietly when any link is missing. Kind SINGLE toggles the
 * message in selection mode or marks it read and opens it, while every other kind starts selection
 * mode with this message picked.
 */
package app.messages

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import storage.MessagesDao
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment

class MessageClickHandler(
    val host: MainMessagesContentFragment,
    val kind: Int,
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            SINGLE -> {
                val recyclerView = host.recyclerView
                // A null recyclerView yields -1, and absoluteAdapterPosition also reports -1 for a
                // row with no known position; the next line rejects both.
                val position = if (recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position < 0) return
                val message = host.adapter?.items?.getOrNull(position)?.message ?: return
                val dbId = message.dbId
                val fragment = host.parentFragment as? MainMessagesFragment ?: return
                val presenterMessages = fragment.presenter
                if (presenterMessages.selectionMode) {
                    presenterMessages.toggleSelection(dbId)
                } else {
                    // Storage is written only for unread messages, so reopening a read message
                    // just shows it.
                    if (!message.read) {
                        MessagesDao.markAsRead(dbId)
                        presenterMessages.getViewState().setUnreadCount(dbId.toInt())
                    }
                    presenterMessages.getViewState().setMessages(message)
                }
            }

            else -> {
                val recyclerView = host.recyclerView
                val position = if (recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (position < 0) return
                val message = host.adapter?.items?.getOrNull(position)?.message ?: return
                val fragment = host.parentFragment as? MainMessagesFragment ?: return
                val presenterMessages = fragment.presenter
                // Entering selection resets the count to 0 before toggleSelection adds this
                // message; when selection mode is already on, nothing happens.
                if (!presenterMessages.selectionMode) {
                    presenterMessages.selectionMode = true
                    presenterMessages.getViewState().showSelectMode()
                    presenterMessages.getViewState().hideToolbar()
                    presenterMessages.getViewState().hideTabs()
                    presenterMessages.getViewState().setSelectedCount(0)
                    presenterMessages.toggleSelection(message.dbId)
                }
            }
        }
    }

    private companion object {
        const val SINGLE = 0
    }
}
