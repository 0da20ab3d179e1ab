/*
 * Holds an outgoing file row with the same layout casts as the attachment holder. The bubbleFrame
 * gets a bottom-right tail in the adapter's driverDateColor, and clicks pass to handleItemClick
 * through ChatItemClickListener with action 3.
 */
package app.chat.ui

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.camera.BubbleBinding

class RightFileHolder(
    val adapter: ChatAdapter,
    val binding: BubbleBinding
) : RecyclerView.ViewHolder(binding.messageContainer as FrameLayout) {

    init {
        (binding.bubbleFrame as FrameLayout).background = TailDrawable(
            corner = BubbleCorner.BOTTOM_RIGHT,
            radius = adapter.bubbleCornerRadius,
            color = adapter.driverDateColor
        )
        itemView.setOnClickListener(ChatItemClickListener(adapter, 3))
    }
}
