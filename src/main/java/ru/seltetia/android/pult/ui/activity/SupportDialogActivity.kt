/*
 * Shows a support chat for one message category and acts as the Moxy view of
 * SupportDialogPresenter. onCreate checks the inflated layout and picks the category from the
 * EXTRA_TYPE intent extra. On a fresh start it loads that category's rows from
 * table_support_messages into presenter.messages, marks stuck outgoing ones as not sent, and sends
 * the list through the presenter's viewState. The FormView callbacks then edit the ChatAdapter's
 * items in place: replace them all, append one, change a status or remove one.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import java.util.concurrent.TimeUnit
import moxy.presenter.InjectPresenter
import app.nav.ActivityBinding2
import app.settings.DatabaseHolder
import helpers.AppHelper
import app.util.AppUtils
import app.ui.callbacks.ViewActionListener
import work.scheduling.WindowUtils
import app.mvp.view.FormView
import app.message.CategoryType
import app.message.ItemModel
import app.message.ItemDialogData
import app.order.adapter.ChatAdapter
import app.dispatch3.UiActionDispatcher
import app.order.adapter.ChatListItem
import app.order.adapter.MessageItem
import app.util4.DateUtils
import app.base.BaseMvpActivity
import app.driver.settings.MessageCounter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.SupportDialogPresenter

class SupportDialogActivity : BaseMvpActivity(3), FormView {
    /**
     * Filled by Moxy through SupportDialogActivity$$PresentersBinder. onCreate sets its category
     * before reading its messages, because the database query depends on that category.
     */
    @InjectPresenter
    lateinit var presenter: SupportDialogPresenter

    /**
     * Null until onCreate builds it. Until then setItemDetails, removeItem and setItems do
     * nothing, and showItemDialog only scrolls.
     */
    private var adapter: ChatAdapter? = null
    /**
     * Set in onCreate only after every required view has been found. clearMessageField and
     * showItemDialog read it without a check, so calling them earlier throws.
     */
    lateinit var binding: ActivityBinding2

    override fun clearMessageField() {
        binding.messageField.setText("")
    }

    /**
     * Scans every item rather than stopping at the first match. Each MessageItem with this id gets
     * the new status, and its own position is redrawn.
     */
    override fun setItemDetails(id: Long, status: ItemModel) {
        adapter?.let { adapter ->
            adapter.items.forEachIndexed { index, item ->
                if (item is MessageItem && item.message.id == id) {
                    item.message.status = status
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun removeItem(id: Long) {
        adapter?.let { adapter ->
            val items: MutableList<ChatListItem> = adapter.items
            // The search runs from the end, so the newest duplicate is the one removed.
            // indexOfLast returns -1 when nothing matches, which is the same value as
            // RecyclerView.NO_POSITION, so a missing id changes nothing.
            val index: Int = items.indexOfLast { it is MessageItem && it.message.id == id }
            if (index != RecyclerView.NO_POSITION) {
                items.removeAt(index)
                adapter.notifyItemRemoved(index)

                // Если удалено сообщение между двух дат, то удаляем и дату тоже
                val previousItem: ChatListItem? = items.getOrNull(index - 1)
                val currentItem: ChatListItem? = items.getOrNull(index)
                if (previousItem?.viewType == 0 && (currentItem == null || currentItem.viewType == 0)) {
                    items.removeAt(index - 1)
                    adapter.notifyItemRemoved(index - 1)
                }
            }
        }
    }

    /**
     * Rebuilds the list from scratch. addMessage is called with false for each message, and a
     * single notifyDataSetChanged then redraws everything. With an empty list the chat is cleared.
     */
    override fun setItems(messages: List<ItemDialogData>) {
        adapter?.let { adapter ->
            adapter.items.clear()
            messages.forEach {
                adapter.addMessage(it, false)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun showItemDialog(message: ItemDialogData) {
        // Unlike setItems, this passes true for a single new message. The scroll then moves to the
        // last index. If the adapter is null, the size falls back to 1, which gives position 0.
        adapter?.addMessage(message, true)
        binding.recyclerView.scrollToPosition((adapter?.items?.size ?: 1) - 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is laid out without fitting system windows. The insets callback below then
        // pads the root by the reported insets on all four sides.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        // Inflated with no parent, so the returned view is the layout root that is later passed to
        // setContentView.
        val view = layoutInflater.inflate(2131558479, null, false)
        // Идентификатор view, которой не нашлось в разметке
        var missingId = 2131362908
        // Each result of d_2.x is cast and null-checked in turn. missingId is moved forward before
        // each check, so on a failure it names the first id that came back null.
        val closeButton = d_2.x(view, 2131362908) as ImageView?
        if (closeButton != null) {
            missingId = 2131363053
            val messageField = d_2.x(view, 2131363053) as EditText?
            if (messageField != null) {
                missingId = 2131363164
                if ((d_2.x(view, 2131363164) as CardView?) != null) {
                    missingId = 2131363297
                    val recyclerView = d_2.x(view, 2131363297) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = 2131363347
                        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar?
                        if (toolbar != null) {
                            missingId = 2131363348
                            if ((d_2.x(view, 2131363348) as AppBarLayout?) != null) {
                                // The cast throws ClassCastException if the layout root is not a
                                // ConstraintLayout.
                                val root = view as ConstraintLayout
                                binding = ActivityBinding2(root, closeButton, messageField, recyclerView, toolbar, 4)
                                setContentView(root)
                                AppUtils.logActivityScreen(this, "SupportDialogActivity")
                                AppHelper.applyWindowInsets(binding.root) { target, insets ->
                                    target.setPadding(insets.left, insets.top, insets.right, insets.bottom)
                                }
                                setSupportActionBar(binding.toolbar)

                                // A missing extra also gives the feedback title.
                                supportActionBar?.run {
                                    // Задаем название Activity по типу сообщения, переданному в Intent
                                    setTitle(
                                        when (intent.getStringExtra("EXTRA_TYPE")) {
                                            "TYPE_REQUEST_MONEY" -> R.string.request_money
                                            else -> R.string.feedback
                                        }
                                    )
                                }
                                // The up arrow produces a menu item, and onOptionsItemSelected
                                // finishes the activity for any item.
                                supportActionBar?.setDisplayHomeAsUpEnabled(true)

                                adapter = ChatAdapter(this, UiActionDispatcher(this, 22))
                                val layoutManager = LinearLayoutManager(this)
                                // Items stack from the bottom, so a short chat sits next to the
                                // input field, and the scroll in showItemDialog brings the newest
                                // message into view.
                                layoutManager.stackFromEnd = true
                                binding.recyclerView.layoutManager = layoutManager
                                binding.recyclerView.adapter = adapter

                                // The image button (the submit id) sends the typed message (ViewActionListener kind 5).
                                binding.closeButton.setOnClickListener(ViewActionListener(this, 5))

                                // Loading runs only when there is no saved state. messages.addAll
                                // appends to the presenter's list instead of replacing it, so
                                // repeating the load against the same presenter would duplicate
                                // entries.
                                if (savedInstanceState == null) {
                                    // Uses the same mapping as the title. The chosen type's code
                                    // goes into the query's where clause.
                                    val messageType = if (intent?.getStringExtra("EXTRA_TYPE") == "TYPE_REQUEST_MONEY") {
                                        CategoryType.REQUEST_MONEY
                                    } else {
                                        CategoryType.FEEDBACK
                                    }
                                    presenter.category = messageType
                                    val messages = presenter.messages

                                    // Загружаем сообщения этого типа из базы
                                    val loaded = ArrayList<ItemDialogData>()
                                    // Rows are gathered in a local list and appended after the
                                    // try. If a row fails part way, the exception is logged and
                                    // the rows read before it are still kept. A null database
                                    // gives an empty load.
                                    try {
                                        val database = DatabaseHolder.getDatabase()
                                        if (database != null) {
                                            val cursor = database.query(
                                                "table_support_messages", null,
                                                "type = " + messageType.code, null, null, null, null
                                            )
                                            // The cursor is closed even when reading a row throws.
                                            try {
                                            if (cursor.moveToFirst()) {
                                                val idIndex = cursor.getColumnIndex("id")
                                                val messageIndex = cursor.getColumnIndex("message")
                                                val dateIndex = cursor.getColumnIndex("date")
                                                val statusIndex = cursor.getColumnIndex("status")
                                                val ownMessageIndex = cursor.getColumnIndex("own_message")
                                                val readIndex = cursor.getColumnIndex("read")
                                                val typeIndex = cursor.getColumnIndex("type")
                                                do {
                                                    // A stored type of 10 maps to REQUEST_MONEY and any
                                                    // other value to FEEDBACK. Normally the where clause
                                                    // has already limited the rows to one type.
                                                    val type = if (cursor.getInt(typeIndex) != 10) {
                                                        CategoryType.FEEDBACK
                                                    } else {
                                                        CategoryType.REQUEST_MONEY
                                                    }
                                                    val id = cursor.getInt(idIndex).toLong()
                                                    // Assigning to a non-null String throws on a null
                                                    // column. That throw is caught below and ends the
                                                    // load at this row.
                                                    val text: String = cursor.getString(messageIndex)
                                                    val date = DateUtils.toCalendar(cursor.getLong(dateIndex))
                                                    // status holds an ItemModel ordinal. An ordinal out
                                                    // of range, such as 99 or -1, falls back to NOT_SENT
                                                    // instead of throwing.
                                                    val status = ItemModel.values().getOrNull(cursor.getInt(statusIndex))
                                                        ?: ItemModel.NOT_SENT
                                                    // own_message and read are stored as shorts. Only 1
                                                    // means true; any other value means false.
                                                    val ownMessage = cursor.getShort(ownMessageIndex).toInt() == 1
                                                    val read = cursor.getShort(readIndex).toInt() == 1
                                                    loaded.add(ItemDialogData(id, text, date, status, type, ownMessage, read))
                                                } while (cursor.moveToNext())
                                            }
                                            } finally {
                                                cursor.close()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        DatabaseHolder.logError(e)
                                    }
                                    messages.addAll(loaded)

                                    // Свои сообщения, зависшие в отправке дольше минуты, помечаем как неотправленные
                                    for (message in messages) {
                                        // Example: a message with open set to true, status SENDING
                                        // and a date 90 000 ms ago passes, because 90 000 is
                                        // greater than 60 000. Its status is changed both in
                                        // memory and through AppHelper.updateMessageStatus.
                                        if (message.open && message.status == ItemModel.SENDING &&
                                            System.currentTimeMillis() - message.date.timeInMillis > TimeUnit.MINUTES.toMillis(1L)
                                        ) {
                                            message.status = ItemModel.NOT_SENT
                                            AppHelper.updateMessageStatus(message.id, ItemModel.NOT_SENT)
                                        }
                                    }
                                    // The list is sent through the presenter's viewState rather
                                    // than to this.setItems directly, and it includes the statuses
                                    // just corrected.
                                    presenter.viewState.setItems(messages)
                                    // Opening the screen marks the category's messages as read and
                                    // resets the unread support counter to 0.
                                    AppHelper.markMessagesRead(presenter.category)
                                    MessageCounter.instance.setUnreadSupportMessages(0L)
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null. getResourceName turns missingId into a
        // readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Finishes the activity for any selected item, not just the up arrow.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val defaultType = 0
    }
}
