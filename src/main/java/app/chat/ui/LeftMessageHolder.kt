/*
 * Holds an incoming text message row. The BubbleBinding's messageContainer, cast to LinearLayout,
 * is the item view, and its bubbleFrame gets a bottom-left tail in otherDateColor. Clicks reach
 * the adapter through ChatItemClickListener with action 0.
 */
package app.chat.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.camera.BubbleBinding

class LeftMessageHolder(
    val adapter: ChatAdapter,
    val binding: BubbleBinding
) : RecyclerView.ViewHolder(binding.messageContainer as LinearLayout) {

    init {
        (binding.bubbleFrame as FrameLayout).background = TailDrawable(
            corner = BubbleCorner.BOTTOM_LEFT,
            radius = adapter.bubbleCornerRadius,
            color = adapter.otherDateColor
        )
        itemView.setOnClickListener(ChatItemClickListener(adapter, 0))
    }
}
