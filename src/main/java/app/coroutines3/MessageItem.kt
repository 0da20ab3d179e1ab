/*
 * Pairs one message with a mutable selection flag, initially unselected.
 */
package app.coroutines3

import app.message.MessageModel

class MessageItem(@JvmField val message: MessageModel) {
    var selected: Boolean = false
}
