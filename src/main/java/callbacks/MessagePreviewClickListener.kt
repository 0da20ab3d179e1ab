package callbacks

import app.dialogs.MessageAction
import app.message.BaseMessage
import app.util4.NotificationHelper
import ru.seltetia.android.pult.ui.dialog.DialogWrapper

/**
 * The action buttons of a message preview shown over [DialogWrapper]: each pressed action (call,
 * route, documents, inspection) is carried out for [message], as in the messages list. [kind] is
 * the caller's tag for this listener (25 for the stored-message preview).
 */
class MessagePreviewClickListener(
    val kind: Int,
    val wrapper: DialogWrapper,
    val message: BaseMessage,
) : (MessageAction) -> Unit {
    override fun invoke(action: MessageAction) {
        NotificationHelper.handleAction(wrapper, message, action)
    }
}
