/*
 * Builds an incoming attachment row from an AddBankCardBinding: its container, cast to
 * LinearLayout, becomes the item view, and its bubble gets a bottom-left tail background.
 */
package app.chat.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import app.support.AddBankCardBinding

class AttachmentMessageHolder(
    adapter: ChatAdapter,
    val binding: AddBankCardBinding
) : RecyclerView.ViewHolder(binding.container as LinearLayout) {

    init {
        (binding.bubble as FrameLayout).background = TailDrawable(
            corner = BubbleCorner.BOTTOM_LEFT,
            radius = adapter.bubbleCornerRadius,
            color = adapter.otherDateColor
        )
        // Action 2 goes through ChatItemClickListener to adapter.handleItemClick. If the layout's
        // container or bubble is another view type, the cast fails with ClassCastException during
        // construction.
        itemView.setOnClickListener(ChatItemClickListener(adapter, 2))
    }
}
