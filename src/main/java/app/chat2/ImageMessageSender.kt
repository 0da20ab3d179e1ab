/*
 * Adds an image message to the session's list, shows it through the presenter, then persists its
 * bytes as unwrapped Base64 under the given timestamp.
 */
package app.chat2

import android.util.Base64
import app.entries.ContentType
import app.entries.ImageItem

class ImageMessageSender(@JvmField val chatSession: ChatSession,
						 @JvmField val message: ImageItem,
						 @JvmField val data: ByteArray,
						 @JvmField val timestamp: Long): Runnable
{
	override fun run()
	{
		chatSession.messages.add(message)
		chatSession.presenter.appendMessage(message)
		chatSession.persistMessage(timestamp,
								   Base64.encodeToString(data, Base64.NO_WRAP),
								   ContentType.IMAGE)
	}
}
