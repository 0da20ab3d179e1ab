/*
 * Holds an outgoing text message row. Both messageContainer and bubbleFrame are cast to
 * LinearLayout, and the bubble gets a bottom-right tail in driverDateColor. Clicks use
 * ChatItemClickListener with action 4.
 */
package app.chat.ui

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.camera.BubbleBinding

class RightMessageHolder(
    val adapter: ChatAdapter,
    val binding: BubbleBinding
) : RecyclerView.ViewHolder(binding.messageContainer as LinearLayout) {

    init {
        (binding.bubbleFrame as LinearLayout).background = TailDrawable(
            corner = BubbleCorner.BOTTOM_RIGHT,
            radius = adapter.bubbleCornerRadius,
            color = adapter.driverDateColor
        )
        itemView.setOnClickListener(ChatItemClickListener(adapter, 4))
    }
}
