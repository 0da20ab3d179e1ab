/*
 * Fetches chat history newer than lastSyncTime from the client or logist endpoint, chosen by chat
 * type, and merges unseen messages into the session. The enabled flag marks the first load: only
 * then are loading and error states shown, and it is cleared after the first successful reply.
 */
package app.chat2

import app.entries.ChatError
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.screens.chat.ChatPresenter

class NewMessagesCheck(private val chatSession: ChatSession)
{
	suspend fun run()
	{
		with(chatSession)
		{
			val messages = messages
			val pendingIds = pendingIds
			val presenter = presenter
			
			if (enabled) presenter.showLoadingState()
			
			lastMessageId = System.currentTimeMillis()
			
			AppUtils.log(logTag, "check_new_messages $lastSyncTime")
			
			// Chat type ordinal 0 is the client chat, 1 the logist chat
			val reply = when (chatType.ordinal)
			{
				0    -> repository.getClientHistory(ChatPresenter.pendingChatId, lastSyncTime)
				1    -> repository.getLogistHistory(lastSyncTime)
				else -> throw NoWhenBranchMatchedException()
			}
			
			
			if (reply.isSuccessful())
			{
				if (enabled)
				{
					presenter.viewState.hideLoadingProgress()
					presenter.viewState.showLoadingError()
				}
				
				
				var hasNew = false
				if (reply.items.isNotEmpty())
				{
					val selectionShownTs = mutableListOf<Long>()
					
					for (chatMessage in reply.items)
					{
						// Timestamps act as ids, so a message already in pendingIds is skipped.
						if (pendingIds.contains(chatMessage.timestamp)) continue
						
						// Only later polls count as new, so the first load plays no sound.
						if (!enabled) hasNew = true
						
						messages.add(chatMessage)
						
						pendingIds.add(chatMessage.timestamp)
						selectionShownTs.add(chatMessage.timestamp)
						
						// For example, items at 150 and 250 after sync time 100 leave it at 250
						// for the next query.
						if (chatMessage.timestamp > lastSyncTime) lastSyncTime = chatMessage.timestamp
					}
					
					updateSelectionSettings(selectionShownTs)
					
					if (hasNew) SoundPlayer.play(AnalyticsEvent.NEW_CHAT_MESSAGE)
				}
				
				presenter.showOrders(messages, true, hasNew)
				enabled = false
			}
			else if (enabled) presenter.handleError(ChatError.NO_CONNECTION)
		}
	}
}
