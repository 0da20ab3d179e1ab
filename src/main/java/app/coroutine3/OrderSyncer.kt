/*
 * Holds sync state and two shared flows that message and order code emit batches into, plus a
 * companion routine that stores a message according to its type. outgoingFlow feeds the messages
 * screens through sendMessageImp, while incomingFlow is emitted to from outside, for example by
 * FlowEmitLambda. The storing routine needs no instance, and each instance gets its own scope and
 * flows.
 */
package app.coroutine3

import app.message.CategoryType
import app.message.ItemDialogData
import app.message.ItemModel
import app.message.MessageModel
import app.orders.ExecutingOrdersHelper
import storage.MessagesDao
import app.map4.CommandProcessor
import coroutines.ScopeFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import flow.FlowLauncher
import app.dispatch.DispatcherHolder
import storage.ViewCompat
import java.util.Calendar

class OrderSyncer(
    val commandHandler: CommandProcessor,
    val executingOrdersHelper: ExecutingOrdersHelper
) {

    val scope: DispatcherHolder = ScopeFactory.defaultScope()
    /**
     * Holds -1 until a sync time is stored.
     */
    var lastSyncTime = -1L
    /** When the order-changed sound last played, shared by all message batches; 0 before any. */
    var lastChangeSoundAt = 0L
    val outgoingFlow: MutableSharedFlow<Any?> = FlowLauncher.create()
    /**
     * Both flows carry batches as ArrayList<Any?> values typed as Any?.
     */
    val incomingFlow: MutableSharedFlow<Any?> = FlowLauncher.create()

    /** Hands a stored message to the collectors of [outgoingFlow] (the messages screens) as a batch of one. */
    suspend fun sendMessageImp(message: MessageModel) {
        outgoingFlow.emit(arrayListOf<Any?>(message))
    }

    companion object {
        // FEEDBACK and REQUEST_MONEY messages become item dialogs; every other type goes through
        // MessagesDao.insert. The result of whichever insert runs is returned.
        fun computeTimestamp(message: MessageModel): Long {
            val type = message.messageType
            return if (type != CategoryType.FEEDBACK) {
                if (type == CategoryType.REQUEST_MONEY) {
                    val toolbar = message.data
                    // The dialog is stamped with the current time, not with message.date.
                    val toolbarText = Calendar.getInstance()
                    // This return leaves the function, so a REQUEST_MONEY message never reaches
                    // MessagesDao.insert below.
                    return ViewCompat.insertItemDialog(
                        ItemDialogData(
                            0L,
                            toolbarTitle = toolbar,
                            toolbarText = toolbarText,
                            toolbarDrawable = ItemModel.SENT,
                            categoryType = message.messageType,
                            open = false,
                            clickable = false
                        )
                    )
                }
                // Passes the type code, the text, message.date in millis and the message's images,
                // phone, coordinates and receivedMessageId, with fixed null and false values in
                // the remaining slots.
                MessagesDao.insert(
                    type.code,
                    null,
                    message.data,
                    message.date.timeInMillis,
                    false,
                    message.image1,
                    message.image2,
                    message.phone,
                    message.lat,
                    message.lng,
                    message.receivedMessageId,
                    null,
                    null
                )
            } else {
                val toolbar = message.data
                val toolbarText = Calendar.getInstance()
                // This is the same dialog as in the REQUEST_MONEY branch, and its result is the
                // function's result here.
                ViewCompat.insertItemDialog(
                    ItemDialogData(
                        0L,
                        toolbarTitle = toolbar,
                        toolbarText = toolbarText,
                        toolbarDrawable = ItemModel.SENT,
                        categoryType = message.messageType,
                        open = false,
                        clickable = false
                    )
                )
            }
        }
    }
}
