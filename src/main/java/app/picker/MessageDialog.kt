package app.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

/**
 * One message dialog: what a builder sets before [build] (texts, buttons, input, switch, custom
 * content and callbacks), the views that [build] finds in the dialog layout, and the built
 * [Dialog]. The secondary button runs [onPositive] and the primary button runs [onNegative], each
 * after closing the dialog when [autoDismiss] is set (see [DialogClickListener]).
 */
class MessageDialog(@JvmField val context: Context) : Dismissable {

    @JvmField var dialog: Dialog? = null

    @JvmField var title: String? = null
    @JvmField var subtitle: String? = null
    @JvmField var message: CharSequence? = null
    @JvmField var footnote: String? = null

    /** Text of the secondary button, which runs [onPositive]. */
    @JvmField var secondaryText: String? = null

    /** Text of the primary button, which runs [onNegative]. */
    @JvmField var primaryText: String? = null

    @JvmField var onPositive: (() -> Any?)? = null
    @JvmField var onNegative: (() -> Any?)? = null

    /** Runs with the dialog whenever it is dismissed, whichever way. */
    @JvmField var onDismiss: ((Any?) -> Any?)? = null

    /** Runs with the dialog when it is cancelled by back or an outside tap. */
    @JvmField var callback: ((Dialog) -> Unit)? = null

    /** When set, a button press closes the dialog before its action runs. */
    @JvmField var autoDismiss: Boolean = true
    @JvmField var cancelable: Boolean = true
    @JvmField var closeOnTouchOutside: Boolean = true
    @JvmField var focusable: Boolean = true
    @JvmField var headerVisible: Boolean = true
    @JvmField var hideButtons: Boolean = false

    /** When set, the input field is shown even without a label or hint. */
    @JvmField var editable: Boolean = false
    @JvmField var inputLabel: String? = null
    @JvmField var inputHint: String? = null
    @JvmField var inputType: Int = InputType.TYPE_CLASS_TEXT
    @JvmField var inputLines: Int = 1
    @JvmField var inputValue: String? = null
    @JvmField var inputFilters: Array<InputFilter>? = null

    @JvmField var switchText: String? = null
    @JvmField var switchChecked: Boolean = false

    @JvmField var customView: View? = null

    @JvmField var titleView: TextView? = null
    @JvmField var messageView: TextView? = null
    @JvmField var secondaryButton: TextView? = null
    @JvmField var primaryButton: TextView? = null
    @JvmField var switchView: CompoundButton? = null
    @JvmField var inputLayout: TextInputLayout? = null
    @JvmField var inputField: EditText? = null
    @JvmField var footerView: TextView? = null
    @JvmField var container: LinearLayout? = null

    /** The title under the name some builders use. */
    var label: String?
        get() = title
        set(value) {
            title = value
        }

    /** The secondary (positive) button text under the names some builders use. */
    var defaultText: String?
        get() = secondaryText
        set(value) {
            secondaryText = value
        }

    var positiveText: String?
        get() = secondaryText
        set(value) {
            secondaryText = value
        }

    /** The primary (negative) button text under the names some builders use. */
    var placeholder: String?
        get() = primaryText
        set(value) {
            primaryText = value
        }

    var negativeText: String?
        get() = primaryText
        set(value) {
            primaryText = value
        }

    var positive: (() -> Any?)?
        get() = onPositive
        set(value) {
            onPositive = value
        }

    var negative: (() -> Any?)?
        get() = onNegative
        set(value) {
            onNegative = value
        }

    var secondaryAction: (() -> Any?)?
        get() = onPositive
        set(value) {
            onPositive = value
        }

    var primaryAction: (() -> Any?)?
        get() = onNegative
        set(value) {
            onNegative = value
        }

    /** The dismiss callback as a handler without a result. */
    var dismissHandler: ((Any?) -> Unit)?
        get() = onDismiss?.let { handler -> { arg: Any? -> handler(arg); Unit } }
        set(value) {
            onDismiss = value
        }

    /** A callback that runs when the dialog closes, without the dialog. */
    var onClose: (() -> Any?)?
        get() = onDismiss?.let { handler -> { handler(null) } }
        set(value) {
            onDismiss = value?.let { close -> { _: Any? -> close() } }
        }

    /** The footer line, where forms show their errors. */
    val errorView: TextView?
        get() = footerView

    val negativeButton: TextView?
        get() = primaryButton

    val positiveButton: TextView?
        get() = secondaryButton

    /**
     * Creates the dialog from what is set. A finishing activity gets no dialog and null back, so
     * none of the view fields are set.
     */
    fun build(): MessageDialog? {
        if (context is android.app.Activity && context.isFinishing) {
            return null
        }
        val d = Dialog(context, DIALOG_THEME)
        dialog = d
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        d.window?.setGravity(Gravity.CENTER)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(LAYOUT)
        d.setCancelable(cancelable)
        d.setCanceledOnTouchOutside(cancelable && closeOnTouchOutside)

        titleView = d.findViewById(ID_TITLE)
        messageView = d.findViewById(ID_MESSAGE)
        secondaryButton = d.findViewById(ID_SECONDARY)
        primaryButton = d.findViewById(ID_PRIMARY)
        switchView = d.findViewById(ID_SWITCH)
        inputLayout = d.findViewById(ID_INPUT_LAYOUT)
        inputField = d.findViewById(ID_INPUT)
        footerView = d.findViewById(ID_FOOTER)
        container = d.findViewById(ID_CONTAINER)

        // The subtitle is shown under the title on a line of its own.
        val heading = listOfNotNull(title, subtitle).joinToString("\n")
        if (!headerVisible || heading.isEmpty()) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.text = heading
        }
        applyMessage()
        applyFootnote()

        // With no button texts a default OK is supplied, so the dialog can always be closed.
        if (secondaryText == null && primaryText == null && !hideButtons) {
            secondaryText = context.getString(DEFAULT_BUTTON_TEXT)
        }
        applyButtonText(secondaryButton, secondaryText)
        applyButtonText(primaryButton, primaryText)
        secondaryButton?.setOnClickListener(DialogClickListener(this, 0))
        primaryButton?.setOnClickListener(DialogClickListener(this, 1))

        if (editable || inputLabel != null || inputHint != null) {
            inputLayout?.visibility = View.VISIBLE
            // When both a label and a hint are set, the label is used.
            inputLayout?.hint = inputLabel ?: inputHint ?: ""
            inputField?.inputType = inputType
            if (inputLines > 1) {
                inputField?.setLines(inputLines)
            }
            inputValue?.let { inputField?.setText(it) }
            val filters = inputFilters
            if (filters != null && filters.isNotEmpty()) {
                inputField?.filters = filters
            }
        }

        if (switchText != null) {
            switchView?.visibility = View.VISIBLE
            switchView?.text = switchText
            switchView?.isChecked = switchChecked
        }

        val content = customView
        if (content != null && container != null) {
            container?.addView(content, LinearLayout.LayoutParams(-1, -2))
        }
        if (!focusable) {
            d.window?.setFlags(
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            )
        }

        d.setOnDismissListener { onDismiss?.invoke(it) }
        d.setOnCancelListener { callback?.invoke(d) }
        return this
    }

    /** Inflates a layout into the content area. */
    fun setContentLayout(layout: Int) {
        customView = LayoutInflater.from(context).inflate(layout, null, false)
    }

    override fun isShowing(): Boolean = dialog?.isShowing == true

    fun show() {
        try {
            if (dialog?.isShowing == false) {
                dialog?.show()
            }
        } catch (ignore: Exception) {
        }
    }

    fun display() = show()

    fun showDialog() = show()

    fun open() = show()

    override fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (ignore: Exception) {
        }
    }

    fun <T : View> findViewById(id: Int): T? = dialog?.findViewById(id)

    /** While loading, the buttons and the input are disabled and the dialog can't be cancelled. */
    fun setLoading(loading: Boolean) {
        secondaryButton?.isEnabled = !loading
        primaryButton?.isEnabled = !loading
        inputField?.isEnabled = !loading
        dialog?.setCancelable(!loading && cancelable)
    }

    /** Shows or hides the content area that holds the custom view. */
    fun setContainerVisible(visible: Boolean) {
        container?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setInputText(text: String?) {
        inputValue = text
        inputField?.setText(text)
        text?.let { inputField?.setSelection(it.length) }
    }

    val inputText: String
        get() = inputField?.text?.toString() ?: inputValue ?: ""

    fun setTitleRes(res: Int) {
        title = context.getString(res)
        if (headerVisible) {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        }
    }

    fun updateMessage(text: CharSequence?) = setMessageText(text)

    fun setMessageText(text: CharSequence?) {
        message = text
        applyMessage()
    }

    fun setMessageRes(res: Int) {
        setMessageText(context.getString(res))
    }

    fun setFootnote(text: String?) {
        footnote = text
        applyFootnote()
    }

    /** A null text hides the primary button, the one [negativeButton] returns. */
    fun setPositiveButtonText(text: String?) {
        primaryText = text
        applyButtonText(primaryButton, text)
    }

    private fun applyMessage() {
        if (message == null) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.visibility = View.VISIBLE
            messageView?.text = message
        }
    }

    private fun applyFootnote() {
        if (footnote == null) {
            footerView?.visibility = View.GONE
        } else {
            footerView?.visibility = View.VISIBLE
            footerView?.text = footnote
        }
    }

    private fun applyButtonText(button: TextView?, text: String?) {
        if (text == null) {
            button?.visibility = View.GONE
        } else {
            button?.visibility = View.VISIBLE
            // Locale.ROOT keeps the upper-casing the same on every device locale.
            button?.text = text.uppercase(Locale.ROOT)
        }
    }

    companion object {
        private const val DIALOG_THEME = 2132017169
        private const val LAYOUT = 2131558634
        private const val DEFAULT_BUTTON_TEXT = 2131951684
        private const val ID_TITLE = 2131362663
        private const val ID_MESSAGE = 2131362642
        private const val ID_SECONDARY = 2131362487
        private const val ID_PRIMARY = 2131362413
        private const val ID_SWITCH = 2131362334
        private const val ID_INPUT_LAYOUT = 2131362646
        private const val ID_INPUT = 2131362645
        private const val ID_FOOTER = 2131362134
        private const val ID_CONTAINER = 2131362056
    }
}
