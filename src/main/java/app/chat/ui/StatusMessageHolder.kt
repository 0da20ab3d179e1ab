/*
 * Builds a status row from an AddBankCardBinding, with its container and bubble cast to
 * LinearLayout. The bubble gets a bottom-left tail in otherDateColor, and clicks go through
 * ChatItemClickListener with action 1.
 */
package app.chat.ui

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.support.AddBankCardBinding

class StatusMessageHolder(
    adapter: ChatAdapter,
    val binding: AddBankCardBinding
) : RecyclerView.ViewHolder(binding.container as LinearLayout) {

    init {
        (binding.bubble as LinearLayout).background = TailDrawable(
            corner = BubbleCorner.BOTTOM_LEFT,
            radius = adapter.bubbleCornerRadius,
            color = adapter.otherDateColor
        )
        itemView.setOnClickListener(ChatItemClickListener(adapter, 1))
    }
}
