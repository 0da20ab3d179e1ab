package app.dialogs

import android.app.Dialog
import app.picker.MessageDialog

/**
 * Fills a [MessageDialog] step by step and builds it. The positive (secondary) button runs the
 * dialog's onPositive and the negative, neutral or primary button runs its onNegative. The kind
 * names the builder's role and is kept for its callers.
 */
class MessageDialogBuilder(@JvmField val dialog: MessageDialog, @JvmField val kind: Int) {

    var titleRes: Int? = null
        set(value) {
            field = value
            setTitleRes(value)
        }

    var messageRes: Int? = null
        set(value) {
            field = value
            setMessageRes(value)
        }

    /** The dialog being filled. */
    val content: MessageDialog get() = dialog

    var message: CharSequence?
        get() = dialog.message
        set(value) {
            dialog.message = value
        }

    fun setTitle(title: String?) {
        dialog.title = title
    }

    fun setTitle(titleRes: Int) {
        setTitleRes(titleRes)
    }

    fun setTitleRes(titleRes: Int?): MessageDialogBuilder = apply {
        if (titleRes != null) {
            dialog.title = dialog.context.getString(titleRes)
        }
    }

    fun setMessage(message: CharSequence?): MessageDialogBuilder = apply {
        dialog.message = message
    }

    fun setMessage(messageRes: Int) = setMessageRes(messageRes)

    /** Sets the negative button's text and action. */
    fun setText(textRes: Int?, action: (() -> Any?)?) = setNegativeButton(textRes, action)

    fun setMessageRes(messageRes: Int?): MessageDialogBuilder = apply {
        if (messageRes != null) {
            dialog.message = dialog.context.getString(messageRes)
        }
    }

    fun setSecondaryButton(textRes: Int?, action: (() -> Any?)?): MessageDialogBuilder = apply {
        if (textRes != null) {
            dialog.secondaryText = dialog.context.getString(textRes)
            dialog.onPositive = action
        }
    }

    fun setPrimaryButton(textRes: Int?, action: (() -> Any?)?): MessageDialogBuilder = apply {
        if (textRes != null) {
            dialog.primaryText = dialog.context.getString(textRes)
            dialog.onNegative = action
        }
    }

    fun setPositiveButton(textRes: Int?, action: (() -> Any?)?) = setSecondaryButton(textRes, action)

    fun setNegativeButton(textRes: Int?, action: (() -> Any?)?) = setPrimaryButton(textRes, action)

    fun setContentLayout(layout: Int) {
        dialog.setContentLayout(layout)
    }

    fun setLayout(layout: Int) = setContentLayout(layout)

    fun titleRes(titleRes: Int): MessageDialogBuilder = apply { setTitleRes(titleRes) }

    fun title(title: String?): MessageDialogBuilder = apply { setTitle(title) }

    fun messageRes(messageRes: Int): MessageDialogBuilder = apply { setMessageRes(messageRes) }

    fun message(message: CharSequence?): MessageDialogBuilder = apply { setMessage(message) }

    fun positiveButton(textRes: Int, action: (() -> Any?)? = null): MessageDialogBuilder =
        apply { setSecondaryButton(textRes, action) }

    fun negativeButton(textRes: Int, action: (() -> Any?)? = null): MessageDialogBuilder =
        apply { setPrimaryButton(textRes, action) }

    fun negative(textRes: Int, action: (() -> Any?)? = null): MessageDialogBuilder = negativeButton(textRes, action)

    // The short names the profile screen builds its dialogs with.
    fun title(titleRes: Int): MessageDialogBuilder = titleRes(titleRes)

    fun message(messageRes: Int): MessageDialogBuilder = messageRes(messageRes)

    fun messageText(message: CharSequence?): MessageDialogBuilder = message(message)

    fun positive(textRes: Int, action: (() -> Any?)? = null): MessageDialogBuilder = positiveButton(textRes, action)

    fun neutralButton(textRes: Int, action: (() -> Any?)? = null): MessageDialogBuilder =
        apply { setPrimaryButton(textRes, action) }

    fun customView(layout: Int): MessageDialogBuilder = apply { setContentLayout(layout) }

    fun card(layout: Int): MessageDialogBuilder = apply { setContentLayout(layout) }

    /** The listener gets the platform dialog when it closes. */
    fun onDismiss(listener: ((Dialog) -> Unit)?): MessageDialogBuilder = apply {
        dialog.onDismiss = listener?.let { handler -> { closed: Any? -> handler(closed as Dialog) } }
    }

    /** Null when the host activity is finishing. */
    fun buildDialog(): MessageDialog? = dialog.build()

    fun build(): MessageDialog? = buildDialog()

    fun display(): MessageDialog? = buildDialog()

    fun create(): MessageDialog? = buildDialog()
}
