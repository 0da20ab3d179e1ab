package ru.seltetia.android.pult.mvp.presenter

import android.os.Handler
import android.os.Looper
import app.di.AppComponentHolder
import kotlinx.coroutines.Job
import app.message.CategoryType
import app.message.MessageModel
import moxy.InjectViewState
import moxy.MvpPresenter
import state.UnreadMessagesCounter
import app.settings.DatabaseHolder
import app.settings.TableName
import app.coroutine3.OrderSyncer
import app.coroutines3.MessageItem
import app.util4.DateUtils
import app.mvp.view.MessagesView
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

@InjectViewState
class MessagesPresenter : MvpPresenter<MessagesView>() {
    val handler: Handler = Handler(Looper.getMainLooper())
    var loadJob: Job? = null
    /**
     * The wrapper synchronizes individual calls such as add, clear and addAll.
     */
    val messages: MutableCollection<MessageItem> =
        Collections.synchronizedCollection(ArrayList<MessageItem>())
    val messageRepository: OrderSyncer = AppComponentHolder.component().orderSyncerProvider.get()

    /** The screens read the stored messages' flow under this name; the same [messageRepository]. */
    val messagesProcessor: OrderSyncer get() = messageRepository
    var selectionMode = false

    fun clearSelection() {
        for (item in messages) {
            item.selected = false
        }
        selectionMode = false
        // Clearing deselects every item and leaves selection mode.
        viewState.hideSelectMode()
        viewState.showToolbar()
        viewState.showTabs()
    }

    fun loadMessages() {
        // The list is cleared first, so a failed read leaves it empty and the unread count becomes
        // zero.
        messages.clear()

        val data: MutableList<MessageModel> = ArrayList()
        val db = DatabaseHolder.getDatabase()
        if (db != null) {
            try {
                val tableName = TableName.TEMPORARY
                val cursor = db.query(
                    "table_" + "messages",
                    null,
                    null, null,
                    null, null, null
                )
                try {
                // Column indexes are looked up once per query, before the row loop.
                if (cursor.moveToFirst()) {
                    val colIndexId = cursor.getColumnIndex("id")
                    val colIndexType = cursor.getColumnIndex("type")
                    val colIndexTitle = cursor.getColumnIndex("title")
                    val colIndexData = cursor.getColumnIndex("data")
                    val colIndexDate = cursor.getColumnIndex("date")
                    val colIndexRead = cursor.getColumnIndex("read")
                    val colIndexImage1 = cursor.getColumnIndex("image_1")
                    val colIndexImage2 = cursor.getColumnIndex("image_2")
                    val colIndexPhone = cursor.getColumnIndex("phone")
                    val colIndexLat = cursor.getColumnIndex("lat")
                    val colIndexLon = cursor.getColumnIndex("lng")
                    val colIndexArg1 = cursor.getColumnIndex("arg1")
                    val colIndexArg2 = cursor.getColumnIndex("arg2")
                    do {
                        // The id is read from an int column and widened to Long. Only a stored
                        // read value of 1 counts as read.
                        val model = MessageModel(
                            null,
                            messageType = CategoryType.fromValue(cursor.getInt(colIndexType)),
                            title = cursor.getString(colIndexTitle),
                            data = cursor.getString(colIndexData),
                            date = DateUtils.toCalendar(cursor.getLong(colIndexDate)),
                            read = cursor.getShort(colIndexRead) == 1.toShort(),
                            image1 = cursor.getString(colIndexImage1),
                            image2 = cursor.getString(colIndexImage2),
                            phone = cursor.getString(colIndexPhone),
                            lat = cursor.getDouble(colIndexLat),
                            lng = cursor.getDouble(colIndexLon),
                            dbId = cursor.getInt(colIndexId).toLong(),
                            arg1 = cursor.getString(colIndexArg1),
                            arg2 = cursor.getString(colIndexArg2)
                        )

                        data.add(model)

                    } while (cursor.moveToNext())
                }
                } finally {
                    cursor.close()
                }
            } catch (e: Exception) {
                // Rows parsed before the failure stay in data and are still shown.
                DatabaseHolder.handleDbException(e)
            }
        }

        val items: MutableList<MessageItem> = ArrayList(data.size)
        for (model in data) {
            items.add(MessageItem(model))
        }
        messages.addAll(items)

        // Sorting also updates the unread counter and refreshes the view.
        sortMessages()
    }

    /**
     * A batch of newly stored messages from [OrderSyncer.outgoingFlow]: each message joins the list
     * once (by its database id), then the list is sorted and the view refreshed.
     */
    fun onNewMessagesReceived(batch: Any?) {
        val known = messages.map { it.message.dbId }.toHashSet()
        val added = (batch as? Collection<*>).orEmpty().filterIsInstance<MessageModel>()
            .filter { known.add(it.dbId) }
        if (added.isNotEmpty()) {
            messages.addAll(added.map { MessageItem(it) })
            sortMessages()
        }
    }

    fun selectByType(newSelectedType: String?, read: Boolean) {
        // Selecting by type works only in selection mode.
        if (!selectionMode) {
            // nop
            return
        }

        val idCollections = HashSet<Long?>()
        val filtered = messages.filter {
            // фильтруем сообщения
            matchesFilter(newSelectedType, it)
        }

        for (item in filtered) {
            // When read is true, unread items of the type are deselected. When read is false,
            // every item of the type is selected.
            if (read && item.message.read != read) {
                item.selected = false
            } else {
                item.selected = true
                idCollections.add(item.message.dbId)
            }
        }

        viewState.setSelectedCount(idCollections.size)
        viewState.setSelectedMessages(idCollections)
    }

    /**
     * Unread items come first, then read ones, each newest first. For example, an unread 10:00
     * message precedes a read 12:00 one.
     */
    fun sortMessages() {
        if (messages.isNotEmpty()) {
            val newMessages: MutableList<MessageItem> = ArrayList()
            val oldMessages: MutableList<MessageItem> = ArrayList()
            for (item in messages) {
                if (!item.message.read) {
                    newMessages.add(item)
                } else {
                    oldMessages.add(item)
                }
            }

            if (oldMessages.size > 1) {
                oldMessages.sortWith(compareByDescending { it.message.date })
            }
            if (newMessages.size > 1) {
                newMessages.sortWith(compareByDescending { it.message.date })
            }

            messages.clear()
            messages.addAll(newMessages)
            messages.addAll(oldMessages)

            // The counter always equals the number of unread items after a sort.
            UnreadMessagesCounter.instance.setCount(newMessages.size.toLong())
        } else {
            UnreadMessagesCounter.instance.setCount(0L)
        }

        viewState.refreshMessages()
    }

    /**
     * The matching item is toggled, then all selected ids are counted. An empty result ends
     * selection mode.
     */
    fun toggleSelection(id: Long) {
        val idCollections = HashSet<Long?>()
        for (message in messages) {
            val messageId = message.message.dbId
            if (messageId == id) {
                message.selected = !message.selected
            }

            if (message.selected) {
                idCollections.add(messageId)
            }
        }

        viewState.setSelectedCount(idCollections.size)
        viewState.setSelectedMessages(idCollections)

        if (idCollections.isEmpty()) {
            clearSelection()
        }
    }

    companion object {
        /**
         * TYPE_IMPORTANT keeps everything except SIMPLE and HTML. TYPE_DEFAULT keeps only those
         * two. Any other value, including null, keeps all.
         */
        fun matchesFilter(selectedType: String?, data: MessageItem): Boolean {
            if ("TYPE_IMPORTANT" == selectedType) {
                val type = data.message.messageType
                if (type === CategoryType.SIMPLE || type === CategoryType.HTML) {
                    return false
                }
            } else if ("TYPE_DEFAULT" == selectedType) {
                val type = data.message.messageType
                if (type !== CategoryType.SIMPLE && type !== CategoryType.HTML) {
                    return false
                }
            }
            return true
        }
    }
}
