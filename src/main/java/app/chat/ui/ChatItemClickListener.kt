/*
 * Forwards a click on a chat row to adapter.handleItemClick with the clicked view. Every action
 * value takes that same call.
 */
package app.chat.ui

import android.view.View

class ChatItemClickListener(
    val adapter: ChatAdapter,
    val action: Int)
    : View.OnClickListener {

    override fun onClick(v: View) = when (action) {
        0, 1, 2, 3, 4 -> adapter.handleItemClick(v)
        else -> adapter.handleItemClick(v)
    }
}
