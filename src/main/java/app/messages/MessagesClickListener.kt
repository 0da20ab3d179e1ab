package app.messages

import android.view.View
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment

class MessagesClickListener(
        private val fragment: MainMessagesFragment
) : View.OnClickListener {
    /**
     * Only leaves selection mode. Outside it the click does nothing.
     */
    override fun onClick(v: View?) {
        val presenter = fragment.presenter
        if (presenter.selectionMode) {
            presenter.clearSelection()
        }
    }

}

class SelectClickListener(
        private val fragment: MainMessagesFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = fragment.presenter
        // Page 0 maps to important messages, any other page to all. A missing pager counts as page
        // 0.
        val currentPage: Int = fragment?.viewPager?.currentItem ?: 0
        val messagesType = if (currentPage == 0) "TYPE_IMPORTANT"
        else "TYPE_DEFAULT"
        // True selects every message of that type. The listener below passes false to deselect
        // them.
        presenter.selectByType(messagesType, true)
    }

}

class UnselectClickListener(
        private val fragment: MainMessagesFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val presenter = fragment.presenter
        val currentPage: Int = fragment?.viewPager?.currentItem ?: 0
        val messagesType = if (currentPage == 0) "TYPE_IMPORTANT"
        else "TYPE_DEFAULT"
        presenter.selectByType(messagesType, false)
    }

}
