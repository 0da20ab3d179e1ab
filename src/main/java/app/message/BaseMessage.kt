package app.message

import android.os.Parcelable

/**
 * A message the server sends the driver: a chat message, a command, a note or a plain message
 * model. [messageId] is the server's id, when it sent one.
 */
abstract class BaseMessage : Parcelable {
    abstract val messageId: String?
    abstract val messageType: CategoryType
}
