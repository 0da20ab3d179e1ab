package support

import android.os.Message

/** Orders messages by the time they were posted (Message.getWhen), oldest first. */
class MessageTimeComparator : Comparator<Message> {

    override fun compare(a: Message, b: Message): Int = a.`when`.compareTo(b.`when`)
}
