/*
 * Drives one dialog in one of two layouts, chosen by constructor: the Context form holds six
 * progress bars, their labels and a five-color palette, and the FragmentActivity form holds a
 * message popup with title, date, body, two images and action buttons. The shared fields hold
 * views or values of whichever layout was inflated, so each method casts them and works only on an
 * instance from the matching constructor. For a message, showWithActions or bindMessage fills the
 * action set, shows the dialog, writes the texts and ends in showActions, which rebuilds the
 * buttons. The callback must be set first, or no actions are collected.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.common2.DateFormats
import app.driver.settings.InspectionStatus
import app.message.BaseMessage
import app.message.MessageModel
import app.order.adapter.DispatchClickListener
import app.picker.DismissDispatcher
import app.dialogs.PreviewMessageAction as DialogClickListener
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import colors.ColorResolver
import app.util.AppUtils
import app.util4.InputUtils as PultUtils
import com.bumptech.glide.Glide
import network.UrlCacheKey
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.ProgressedImageView
import tgf.pult.design.view.PultButton
import time.DateFormatter
import java.util.Calendar

/**
 * Backs two layouts: the [Context] constructor shows six progress bars with labels,
 * the [FragmentActivity] constructor previews a message. Each field holds the view
 * (or value) of whichever layout was inflated.
 */
class PreviewMessageDialog {

    val context: Context
    val dialog: Dialog
    /**
     * An Array<Int> of five progress colors in the progress layout, read by applyProgress; the
     * second ProgressedImageView in the message layout.
     */
    val colorsOrSecondImage: Any?
    var progress1OrMessage: Any? = null
    /**
     * ProgressBar two in the progress layout; in the message layout, the DateFormatter used for
     * the date line.
     */
    val progress2OrDateFormatter: Any?
    val progress3OrActions: Any?
    var progress4OrActionListener: Any? = null
    /**
     * Holds progressBar5 in the progress layout; in the message layout it stays null until
     * closeCallback stores a function here.
     */
    var progress5: Any? = null
    val progress6OrTitleView: View?
    val label1OrDateView: TextView?
    val label2OrBodyView: TextView?
    val label3OrActionsLayout: View?
    val label4OrImagesLayout: View?
    val label5OrDivider: View?
    val label6OrFirstImage: View?

    constructor(context: Context) {
        this.context = context
        colorsOrSecondImage = arrayOf(
            ColorResolver.getColor(context, R.color.progress_1),
            ColorResolver.getColor(context, R.color.progress_2),
            ColorResolver.getColor(context, R.color.progress_3),
            ColorResolver.getColor(context, R.color.progress_4),
            ColorResolver.getColor(context, R.color.progress_5)
        )
        dialog = Dialog(context, R.style.TransparentDialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.getAttributes()?.windowAnimations = R.style.DialogAnimation
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.view_message)
        // Reassigning the attributes object makes the window apply the changed gravity; editing
        // the object alone does not.
        dialog.window?.getAttributes()?.run {
            gravity = Gravity.CENTER
            dialog.window?.attributes = this
        }
        progress1OrMessage = dialog.findViewById<ProgressBar>(R.id.progressBar1)
        label1OrDateView = dialog.findViewById<TextView>(R.id.progressText1)
        progress2OrDateFormatter = dialog.findViewById<ProgressBar>(R.id.progressBar2)
        label2OrBodyView = dialog.findViewById<TextView>(R.id.progressText2)
        progress3OrActions = dialog.findViewById<ProgressBar>(R.id.progressBar3)
        label3OrActionsLayout = dialog.findViewById<TextView>(R.id.progressText3)
        progress4OrActionListener = dialog.findViewById<ProgressBar>(R.id.progressBar4)
        label4OrImagesLayout = dialog.findViewById<TextView>(R.id.progressText4)
        progress5 = dialog.findViewById<ProgressBar>(R.id.progressBar5)
        label5OrDivider = dialog.findViewById<TextView>(R.id.progressText5)
        progress6OrTitleView = dialog.findViewById<ProgressBar>(R.id.progressBar6)
        label6OrFirstImage = dialog.findViewById<TextView>(R.id.progressText6)
        // The close button is the only view given a listener in this layout: a
        // DispatchClickListener with mode 7.
        dialog.findViewById<View>(R.id.messageClose)?.setOnClickListener(DispatchClickListener(this, 7))
    }

    /** In the message layout: told which action button was pressed. */
    var callback: ((MessageAction) -> Any?)?
        @Suppress("UNCHECKED_CAST")
        get() = progress4OrActionListener as ((MessageAction) -> Any?)?
        set(value) {
            // Shares the slot that holds progressBar4 in the progress layout, so setting it there
            // drops that bar.
            progress4OrActionListener = value
        }

    /** In the message layout: run when the dialog is dismissed, whichever way it closes. */
    var closeCallback: (() -> Any?)?
        @Suppress("UNCHECKED_CAST")
        get() = progress5 as (() -> Any?)?
        set(value) {
            progress5 = value
        }

    /** Shows a stored message; the messages list holds [MessageModel]s. */
    fun showMessage(message: BaseMessage) {
        bindMessage(message as MessageModel)
    }

    /** Shows a plain title and text with the given action buttons. */
    fun showText(title: String, text: String, vararg actions: MessageAction) {
        showWithActions(title, text, *actions)
    }

    /**
     * Shows free text with actions: unlike bindMessage, it takes the actions as given, stamps the
     * current time as the date and leaves the image area as it was.
     */
    @Suppress("UNCHECKED_CAST")
    fun showWithActions(title: String, text: String, vararg actions: MessageAction) {
        AppUtils.logScreen(context as FragmentActivity, "PreviewMessageDialog")
        val actionSet = progress3OrActions as HashSet<MessageAction>
        actionSet.clear()
        // Actions are collected only while a callback is set; with none, showActions finds the set
        // empty and hides the button row.
        if ((progress4OrActionListener as Function1<*, *>?) != null) {
            actionSet.addAll(actions)
        }
        // A failing show is printed and ignored, and the texts and buttons are still filled.
        try {
            if (!dialog.isShowing) dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        (progress6OrTitleView as FontableTextView?)?.text = title
        (label2OrBodyView as FontableTextView?)?.text = text
        (label1OrDateView as FontableTextView?)?.text =
            DateFormatter.formatCalendar(progress2OrDateFormatter as DateFormatter, Calendar.getInstance(), null)
        showActions()
    }

    constructor(context: FragmentActivity) {
        this.context = context
        progress2OrDateFormatter = DateFormats.defaultFormatter()
        progress3OrActions = HashSet<MessageAction>()
        dialog = Dialog(context, R.style.TransparentDialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.getAttributes()?.windowAnimations = R.style.DialogAnimation
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_mail)
        dialog.setOnDismissListener(DismissDispatcher(this, 3))
        dialog.window?.getAttributes()?.run {
            gravity = Gravity.CENTER
            dialog.window?.attributes = this
        }
        progress6OrTitleView = dialog.findViewById<FontableTextView>(R.id.messageTitleTV)
        label1OrDateView = dialog.findViewById<FontableTextView>(R.id.messageDateTV)
        label2OrBodyView = dialog.findViewById<FontableTextView>(R.id.messageBodyTV)
        // The close icon and both images share DialogClickListener, told apart by modes 1, 2 and
        // 3; mode 0 is used by the action buttons.
        dialog.findViewById<View>(R.id.messageClose)?.setOnClickListener(DialogClickListener(this, 1))
        label3OrActionsLayout = dialog.findViewById<LinearLayout>(R.id.buttonsLayout)
        label4OrImagesLayout = dialog.findViewById<LinearLayout>(R.id.detailsLayout)
        label5OrDivider = dialog.findViewById<View>(R.id.divider)
        label6OrFirstImage = dialog.findViewById<ProgressedImageView>(R.id.messageImage)
        colorsOrSecondImage = dialog.findViewById<ProgressedImageView>(R.id.messageImage2)
        label6OrFirstImage?.setOnClickListener(DialogClickListener(this, 2))
        (colorsOrSecondImage as View?)?.setOnClickListener(DialogClickListener(this, 3))
    }

    /**
     * Rebuilds the action button row from the current action set, or hides the row when the set is
     * empty.
     */
    @Suppress("UNCHECKED_CAST")
    fun showActions() {
        val actionsLayout = label3OrActionsLayout as LinearLayout?
        val actions = progress3OrActions as HashSet<MessageAction>
        // On the empty branch the old buttons stay in the layout but hidden, and they are removed
        // on the next non-empty call.
        if (actions.isNotEmpty()) {
            actionsLayout?.removeAllViews()
            actionsLayout?.visibility = View.VISIBLE
            // A HashSet keeps no insertion order, so the buttons follow its iteration order
            // reversed, not the order the actions were passed; CALL and BUILD_ROUTE, for example,
            // may appear either way round.
            actions.reversed().forEach {
                val button = PultButton(context as FragmentActivity, null, 0)
                button.tag = it
                button.setText(it.label)
                // Every button shares mode 0; only its tag, holding the MessageAction, tells the
                // buttons apart.
                button.setOnClickListener(DialogClickListener(this, 0))
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                actionsLayout?.addView(button, layoutParams)
            }
        } else {
            actionsLayout?.visibility = View.GONE
        }
    }

    fun dismiss() {
        // runCatching drops any exception thrown by dismiss, so this never throws.
        runCatching { dialog.dismiss() }
    }

    /**
     * Binds a stored message: picks actions by message type, shows the dialog, fills the title,
     * date and body, loads up to two images and rebuilds the buttons.
     */
    @Suppress("UNCHECKED_CAST")
    fun bindMessage(message: MessageModel) {
        val activity = context as FragmentActivity
        AppUtils.logScreen(activity, "PreviewMessageDialog")
        val actions = progress3OrActions as HashSet<MessageAction>
        actions.clear()

        if ((progress4OrActionListener as Function1<*, *>?) != null) {
            // Message types are matched by their position in the type enum
            val available: Array<MessageAction> = when (message.messageType.ordinal) {
                // Ordinal 3 offers UPLOAD_DOCS only when both arg1 and arg2 are non-empty; if
                // either is null or empty, there are no actions.
                3 ->
                    if (!message.arg1.isNullOrEmpty() && !message.arg2.isNullOrEmpty())
                        arrayOf(MessageAction.UPLOAD_DOCS)
                    else emptyArray()
                // Ordinal 5 always offers BUILD_ROUTE and puts CALL beside it only when a phone
                // number is present.
                5 ->
                    if (message.phone.isNullOrEmpty())
                        arrayOf(MessageAction.BUILD_ROUTE)
                    else
                        arrayOf(MessageAction.CALL, MessageAction.BUILD_ROUTE)
                // Ordinal 8 offers OPEN_AUTO_INSPECTION only while
                // InspectionStatus.isInspectionPending() returns true.
                8 ->
                    if (InspectionStatus.isInspectionPending())
                        arrayOf(MessageAction.OPEN_AUTO_INSPECTION) else emptyArray()
                else -> emptyArray()
            }
            actions.addAll(available)
        }

        try {
            if (!dialog.isShowing) dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Besides filling the views, this stores the message in progress1OrMessage, the slot that
        // holds the first bar in the progress layout.
        val imagesLayout = label4OrImagesLayout as LinearLayout?
        val secondImage = colorsOrSecondImage as ProgressedImageView?
        val firstImage = label6OrFirstImage as ProgressedImageView?
        progress1OrMessage = message
        (progress6OrTitleView as FontableTextView?)?.text = PultUtils.getMessageText(activity, message)
        (label1OrDateView as FontableTextView?)?.text =
            DateFormatter.formatCalendar(progress2OrDateFormatter as DateFormatter, message.date, null)
        (label2OrBodyView as FontableTextView?)?.text = message.data

        val image1 = message.image1
        val image2 = message.image2
        // With neither image, the whole images layout is hidden and the inner views keep whatever
        // visibility they had.
        if (!image1.isNullOrEmpty() || !image2.isNullOrEmpty()) {
            imagesLayout?.visibility = View.VISIBLE
            firstImage?.visibility =
                if (image1.isNullOrEmpty()) View.GONE else View.VISIBLE
            secondImage?.visibility =
                if (image2.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The divider shows only when both images exist: with image1 set and image2 empty, the
            // first image is visible and the second image and the divider are gone.
            label5OrDivider?.visibility =
                if (!image1.isNullOrEmpty() && !image2.isNullOrEmpty()) View.VISIBLE
                else View.GONE

            if (!image1.isNullOrEmpty() && firstImage != null) {
                // Clearing first keeps a previous message's picture off this view until Glide
                // shows the placeholder or the new image.
                firstImage.setImageDrawable(null)
                Glide.with(activity)
                    .asDrawable()
                    .load(UrlCacheKey(image1))
                    .transform(CircleCrop())
                    .placeholder(R.drawable.white_circle120)
                    .into(firstImage)
            }
            if (!image2.isNullOrEmpty() && secondImage != null) {
                secondImage.setImageDrawable(null)
                Glide.with(activity)
                    .asDrawable()
                    .load(UrlCacheKey(image2))
                    .transform(CircleCrop())
                    .placeholder(R.drawable.white_circle120)
                    .into(secondImage)
            }
        } else {
            imagesLayout?.visibility = View.GONE
        }
        showActions()
    }

    /**
     * Static helper for the progress layout; it reads the palette from owner, so owner must come
     * from the Context constructor.
     */
    companion object {
        /**
         * Shows [value], clamped to 0..100, on [bar] and tints its progress layer
         * with one of the owner's five colors, one per 20 points.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun applyProgress(owner: PreviewMessageDialog, bar: ProgressBar?, value: Int) {
            // mutate() gives this bar its own drawable state, so the tint does not spread to other
            // bars sharing the same drawable.
            val layerDrawable = bar?.progressDrawable?.mutate() as? LayerDrawable

            val clampedValue = when {
                value < 0 -> 0
                value > 100 -> 100
                else -> value
            }

            layerDrawable?.let { ld ->
                val progressLayer = ld.findDrawableByLayerId(android.R.id.progress)
                progressLayer?.let {
                    val colors = owner.colorsOrSecondImage as Array<Int>
                    // The index is clampedValue / 20, capped at the last color: 45 gives 2, 99
                    // gives 4, and 100 gives 5, which is capped to 4.
                    val color = colors.getOrNull(minOf(clampedValue / 20, colors.size - 1))
                    if (color != null) {
                        it.setTint(color)
                    }
                }
            }

            bar?.progressDrawable = layerDrawable
            bar?.max = 100
            bar?.progress = clampedValue
        }
    }
}
