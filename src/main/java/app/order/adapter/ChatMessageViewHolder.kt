/*
 * Holds the views of one chat bubble and styles the bubble as incoming or outgoing when the holder
 * is built. isLeft chooses the tail corner and the adapter's shared tint for a new TailDrawable
 * background. A click anywhere on the row goes to a DispatchClickListener built with the adapter
 * and code 3.
 */
package app.order.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.BubbleCorner
import app.ui.drawable.TailDrawable
import ru.seltetia.android.pult.ui.view.FontableTextView

class ChatMessageViewHolder(adapter: ChatAdapter, rootView: View, isLeft: Boolean) : RecyclerView.ViewHolder(rootView) {

    val titleView: FontableTextView? = rootView.findViewById(2131362973)
    /**
     * bubbleView is declared non-null, so a layout without it fails here. The nullable views may
     * be missing, and ChatAdapter reaches them with ?.
     */
    val bubbleView: View = rootView.findViewById(2131362010)
    val subtitleView: FontableTextView? = rootView.findViewById(2131362974)
    val checkView: View? = rootView.findViewById(2131362971)
    val pendingView: View? = rootView.findViewById(2131362972)

    init {
        bubbleView.background = TailDrawable(
            if (isLeft) BubbleCorner.BOTTOM_RIGHT else BubbleCorner.BOTTOM_LEFT,
            adapter.bubbleRadius,
            if (isLeft) adapter.incomingTint else adapter.outgoingTint,
        )

        rootView.setOnClickListener(
            DispatchClickListener(
                adapter,
                3
            )
        )
    }
}
