/*
 * Holds an outgoing attachment row. The messageContainer must be a FrameLayout, or construction
 * throws ClassCastException. The bubbleFrame gets a bottom-right tail in driverDateColor, and
 * clicks go through ChatItemClickListener with action 5.
 */
package app.chat.ui

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.camera.BubbleBinding

class RightAttachmentHolder(
    val adapter: ChatAdapter,
    val binding: BubbleBinding
) : RecyclerView.ViewHolder(binding.messageContainer as FrameLayout) {

    init {
        (binding.bubbleFrame as FrameLayout).background = TailDrawable(
            corner = BubbleCorner.BOTTOM_RIGHT,
            radius = adapter.bubbleCornerRadius,
            color = adapter.driverDateColor
        )
        itemView.setOnClickListener(ChatItemClickListener(adapter, 5))
    }
}
