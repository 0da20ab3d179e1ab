/*
 * Routes a view click to a target fixed at construction, casting the target according to the
 * integer mode. Modes 0, 1, 2, 4, 5 and 6 forward the clicked view to a handler held by the
 * target. Mode 3 turns the clicked row into a message id. Modes 7 to 10 and any other value
 * dismiss a dialog. The mode must match the target's type, or the cast throws ClassCastException.
 */
package app.order.adapter

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dispatch3.UiActionDispatcher
import app.dialogs.PreviewMessageDialog
import app.dialogs.ProgressDialogHolder
import app.camera4.CameraCallback
import media2.MediaCache
import app.nav.ActivityBinding2

class DispatchClickListener<T>(private val target: T, private val mode: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> (target as AnswerAdapter).onClick.invoke(v!!)
            1 -> (target as PaymentMethodViewHolder).dispatchClick(v!!, true)
            2 -> (target as SelectableItemAdapter).listener.invoke(v!!)
            3 -> {
                val adapter = target as ChatAdapter
                // Without an attached RecyclerView the position is -1 and the click is ignored.
                // getOrNull and the safe cast also skip stale positions and rows that are not
                // messages.
                val m = if (adapter.recyclerView != null) (v!!.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                if (m >= 0) {
                    val message = adapter.items.getOrNull(m) as? MessageItem
                    val messageData = message?.message
                    if (messageData != null) {
                        adapter.listener(messageData.id)
                    }
                }
            }
            4 -> ((target as TransactionAdapter).actionListener as UiActionDispatcher).invoke(v!!)
            5 -> ((target as MultiTypeAdapter).dataItems as UiActionDispatcher).invoke(v!!)
            6 -> ((target as MultiTypeAdapter).onItemClick as UiActionDispatcher).invoke(v!!)
            7 -> (target as PreviewMessageDialog).dismiss()
            8 -> {
                val cache = target as MediaCache
                // Any failure while dismissing is swallowed, like the try/catch in mode 9.
                cache.runCatching {
                    (context as Dialog?)?.dismiss()
                }
            }
            9 -> {
                val binding = target as ActivityBinding2
                try {
                    (binding.dialog as Dialog?)?.dismiss()
                } catch (e: Exception) { }
            }
            10 -> (target as CameraCallback).dismissDialog()
            else -> (target as ProgressDialogHolder).dismissSafely()
        }
    }
}
