package app.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.logFragmentScreen
import app.order.adapter.MessageRow
import app.order.adapter.DateItemsAdapter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment
import ui.base.BaseFragment

/**
 * Shows one page of the parent's messages, filtered by type, with a header item between unread and
 * read messages.
 */
class MainMessagesContentFragment : BaseFragment() {
    var recyclerView: RecyclerView? = null
    private var emptyView: View? = null
    var adapter: DateItemsAdapter? = null
    private var type = "TYPE_DEFAULT"

    /**
     * Rebuilds all adapter items from scratch. Without a MainMessagesFragment parent the list is
     * empty and the hint is shown.
     */
    fun updateMessages() {
        val fragment = parentFragment
        val messages = if (fragment is MainMessagesFragment) {
            val presenter = fragment.presenter
            val allMessages = presenter.messages
            if (allMessages.isEmpty()) emptyList()
            else allMessages.filter { MessagesPresenter.matchesFilter(type, it) }
        } else emptyList()

        adapter?.let {
            val savedItems = it.items
            // The adapter's own list is refilled in place, so notifyDataSetChanged below is what
            // redraws it.
            savedItems.clear()
            for (i in messages.indices) {
                val current = messages[i]
                val prev = messages.getOrNull(i - 1)
                // A header goes in front of the first read message
                if (prev == null || prev.message?.read != true) {
                    messages.getOrNull(i)?.let { next ->
                        if (next.message?.read == true) {
                            savedItems += MessageRow(2, null)
                        }
                    }
                }
                // Read messages use item type 1, unread ones type 0
                val item = MessageRow(
                    if (current.message.read)
                        1
                    else 0,
                    current.message
                )
                // Keeps the presenter's selection state on the rebuilt item.
                item.isSelected = current.selected
                savedItems += item
            }
        }

        adapter?.notifyDataSetChanged()

        // Depends on the filtered messages, not the item count, which includes headers.
        emptyView?.visibility = if (messages.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun onBindData() {
        logFragmentScreen("MainMessagesContentFragment")
        updateMessages()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main_messages_content, container, false)

        // A missing argument falls back to the same value the field starts with.
        type = arguments?.getString("ARGUMENT_TYPE") ?: "TYPE_DEFAULT"

        val context = inflater.context
        adapter = DateItemsAdapter(
            context,
            MessageClickHandler(this, 0),
            MessageClickHandler(this, 1)
        )
        recyclerView = view.findViewById(R.id.recycler_view)
        emptyView = view.findViewById(R.id.text_no_messages_hint)

        val layoutManager = LinearLayoutManager(inflater.context)
        layoutManager.recycleChildrenOnDetach = true
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

        return view
    }

}
