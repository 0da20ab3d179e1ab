/*
 * A card that shows one notification's icon, title and message, and hides each part that has no
 * content. The constructor inflates the layout into the card, sets its look and keeps the child
 * views. bind fills those views, and onMeasure caps the card's width.
 */
package app.notification

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import colors.ColorResolver
import app.notificationmodel.AppNotification
import app.startup.AndroidUtils
import ru.seltetia.android.pult.R

class NotificationCardView(
    context: Context,
) : CardView(context, null), NotificationView {

    private val fixedWidth: Int
    private val iconView: ImageView
    private val titleView: TextView
    private val messageView: TextView

    init {
        val height = context.resources.getDimensionPixelSize(R.dimen.notification_card_min_height)
        // Upper bound on the card's width, applied in onMeasure.
        fixedWidth = context.resources.getDimensionPixelSize(R.dimen.notification_card_fixed_width)

        // The children must be inflated before the findViewById calls below can find them.
        inflate(context, R.layout.view_notification_default, this)

        minimumHeight = height
        setCardBackgroundColor(ColorResolver.getColor(context, R.color.Background))
        // Corner radius of 8 dp and elevation of 4 dp, converted to pixels.
        setRadius(AndroidUtils.dpToPx(8f).toFloat())
        cardElevation = AndroidUtils.dpToPx(4f).toFloat()
        iconView = findViewById(R.id.iconView)
        titleView = findViewById(R.id.titleView)
        messageView = findViewById(R.id.messageView)
    }

    override fun bind(notification: AppNotification) {
        val iconResId = notification.iconResId
        // Each part sets its visibility in both branches, so the result depends only on this
        // notification.
        if (iconResId != null) {
            iconView.setImageResource(iconResId)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        // An empty title is treated like a missing one and hides the view; the message below works
        // the same way.
        val title = notification.title?.takeIf { it.length > 0 }
        if (title != null) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        val message = notification.message?.takeIf { it.length > 0 }
        if (message != null) {
            messageView.text = message
            messageView.visibility = VISIBLE
        } else {
            messageView.visibility = GONE
        }
    }

    /**
     * The card itself is the view that the container adds.
     */
    override val viewRef: View
        get() = this

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // The parent's width spec is replaced: the card may be as wide as fixedWidth but no wider,
        // while its height follows the parent's spec.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.AT_MOST),
            heightMeasureSpec,
        )
    }
}
