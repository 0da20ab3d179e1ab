/*
 * A centred panel, hidden at first, that shows one stored message at a time, keyed by MessageType,
 * with an optional icon, two text lines and an action button. Entries go into the messages map
 * through putMessage, its aliases or the layout attributes. showState(state) then reads the entry,
 * fills the views and shows the panel; storing an entry does not show it. The CONNECTION_ERROR
 * entry is built in init, and putMessage will not replace it. Pressing the action button runs
 * hideAndNotify, which may hide the panel and then calls dismissCallback, the one callback that
 * every listener setter writes to.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.picker.KeyTuple
import app.ui.picker.MessageType
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs
import tgf.pult.design.view.PultButton

/**
 * DEFAULT_STYLE (0) is passed as the default style attribute, so no theme attribute supplies
 * defaults.
 */
class MMessageBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, DEFAULT_STYLE) {

    /**
     * Runs after each action button press, after any automatic hide, and its return value is
     * ignored. This property, onActionClickListener, setOnClickListener and both assign methods
     * all write this one field, so the last setter called wins.
     */
    var dismissCallback: (() -> Any?)? = null

    /** The same callback under the name some screens use: it runs when the action button is pressed. */
    var onActionClickListener: (() -> Any?)?
        get() = dismissCallback
        set(value) {
            dismissCallback = value
        }
    /**
     * A state with no entry here makes showState(state) return without doing anything. The map is
     * public, so callers can also write it directly and bypass the CONNECTION_ERROR guard in
     * putMessage.
     */
    val messages = HashMap<MessageType, KeyTuple>()

    /**
     * setVisible starts this only when the box changes from hidden to visible, and showState
     * cancels it before refilling the views.
     */
    private val fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_down_show)

    private var iconView: ImageView? = null
    private var titleView: FontableTextView? = null
    private var messageView: FontableTextView? = null
    private var actionButton: PultButton? = null

    /**
     * Last shown entry and state, which showState compares so it does not refill the views when
     * the same entry is shown again while visible.
     */
    private var currentMessage: KeyTuple? = null
    /**
     * Read from attribute 1; mode 2 drops the icon both in init and on every showState.
     */
    private var layoutMode: Int = 0
    private var currentState: MessageType = MessageType.DEFAULT

    val current_state: MessageType
        get() = currentState

    /**
     * Checked by hideAndNotify. It is true by default, so a button press hides the panel while it
     * shows CONNECTION_ERROR.
     */
    private var dismissAutomatically: Boolean = true

    init {
        if (!isInEditMode) {
            val layoutInflater = LayoutInflater.from(context)
            // Inflated without attaching so that its layout params can be replaced with centred
            // wrap-content ones before addView.
            val view = layoutInflater.inflate(R.layout.view_message_box, this, false)
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            view.layoutParams = layoutParams

            addView(view)
            // Stays hidden until the first showState that finds an entry.
            visibility = View.GONE

            iconView = findViewById(R.id.mmb_icon)
            titleView = findViewById(R.id.mmb_title)
            messageView = findViewById(R.id.mmb_message)
            actionButton = findViewById(R.id.mmb_action_button)
            // hideAndNotify lives in the companion object, so the box passes itself in.
            actionButton?.setOnClickListener { hideAndNotify(this) }

            // Built-in entry holding the connection error and retry strings, with 0 between them.
            // putMessage refuses this state, so these strings stay unless the map is written
            // directly.
            messages[MessageType.CONNECTION_ERROR] = KeyTuple(
                    context.getString(R.string.connection_error),
                    0,
                    context.getString(R.string.retry))

            if (attrs != null) {
                // Indices follow StyleableAttrs.MMessageBox: 0 is the icon colour, 1 the layout
                // mode, 2 the button text, 3 the icon resource, 4 the text and 5 the title colour.
                val attrsArray = context.obtainStyledAttributes(attrs, StyleableAttrs.MMessageBox)

                // Here a colour of 0 counts as not set, both for the stored tint and for the
                // filters below.
                val iconColor = attrsArray.getColor(0, 0)
                // The entry keeps the icon colour, as showState tints the icon by its entry alone.
                messages[MessageType.EMPTY] = KeyTuple(
                        attrsArray.getString(4),
                        null,
                        attrsArray.getResourceId(3, 0),
                        iconColor.takeIf { it != 0 },
                        attrsArray.getString(2))

                val themeColor = attrsArray.getColor(5, 0)
                // Keeps the current value, 0, when the attribute is absent.
                layoutMode = attrsArray.getInt(1, layoutMode)

                if (themeColor != 0) {
                    titleView?.setTextColor(themeColor)
                }

                if (iconColor != 0) {
                    iconView?.setColorFilter(iconColor)
                }

                // Mode 2 hides the icon and zeroes the title's top margin and the button's bottom
                // margin, which only happens when those views use ConstraintLayout params.
                if (layoutMode == 2) {
                    iconView?.visibility = View.GONE

                    (titleView?.layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = 0
                    (actionButton?.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin = 0
                }

                // Recycled only after every read, since a TypedArray must not be used after
                // recycle.
                attrsArray.recycle()
            }
        }
    }

    /**
     * Showing a box that is already visible does not restart the fade, and hiding is immediate,
     * with no animation.
     */
    private fun setVisible(visible: Boolean) {
        if (visible) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                fadeAnimation.start()
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Stores or replaces the entry for state without changing what is on screen; the new entry
     * appears on the next showState(state). Example: putMessage(EMPTY, "No orders", "Refresh")
     * stores the text and button text with no icon, because iconRes defaults to 0.
     */
    fun putMessage(state: MessageType,
                   text: String,
                   actionButtonText: String? = null,
                   message: String? = null,
                   @DrawableRes iconRes: Int = 0,
                   @ColorInt iconColor: Int? = null) {
        // Calls for CONNECTION_ERROR return without storing, which keeps the entry built in init.
        if (state == MessageType.CONNECTION_ERROR) {
            return
        }
        messages[state] = KeyTuple(text, message, iconRes, iconColor, actionButtonText)
    }

    fun hide() {
        setVisible(false)
    }

    /** Sets the entry of [state] as [putMessage] does; the screens then show it with [show]. */
    fun showState(state: MessageType,
                  text: String,
                  actionButtonText: String?,
                  message: String?,
                  @DrawableRes iconRes: Int,
                  @ColorInt iconColor: Int? = null) {
        putMessage(state, text, actionButtonText, message, iconRes, iconColor)
    }

    /** [showState] under the name some screens call it by. */
    fun show(state: MessageType) = showState(state)

    /** [showState] under the name some screens call it by. */
    fun showMessage(state: MessageType) = showState(state)

    /** [putMessage] under the name the paid shifts lists call it by: the texts [state] shows. */
    fun showMessage(state: MessageType, text: String, actionText: String? = null) =
        putMessage(state, text, actionText)

    /**
     * With no entry for state this returns, and the box stays as it was, visible or hidden.
     */
    fun showState(state: MessageType) {
        val message = messages[state] ?: return

        val iconRes = message.value
        val actionButtonText = message.label
        val titleText = message.end
        val messageText = message.start

        // The views are refilled only when the box is hidden, the state has changed, or the entry
        // differs from the last one shown; repeating a call for the visible entry does nothing.
        if (visibility != View.VISIBLE || currentState != state || currentMessage != message) {
            fadeAnimation.cancel()

            currentState = state
            currentMessage = message

            setVisible(true)

            val local_titleView = titleView
            // Empty text, null and the literal "@null" all count as absent and hide the view
            // rather than show blank text. The next two blocks apply the same test.
            if (!messageText.isNullOrEmpty() && messageText != "@null") {
                local_titleView?.visibility = View.VISIBLE
                local_titleView?.text = messageText
            } else {
                local_titleView?.visibility = View.GONE
            }

            val local_messageView = messageView
            if (!titleText.isNullOrEmpty() && titleText != "@null") {
                local_messageView?.visibility = View.VISIBLE
                local_messageView?.text = titleText
            } else {
                local_messageView?.visibility = View.GONE
            }

            val local_actionButton = actionButton
            if (!actionButtonText.isNullOrEmpty() && actionButtonText != "@null") {
                local_actionButton?.visibility = View.VISIBLE
                local_actionButton?.text = actionButtonText
            } else {
                local_actionButton?.visibility = View.GONE
            }

            // In mode 2 the icon is hidden whatever the entry holds.
            when (layoutMode) {
                2 -> {
                    iconView?.visibility = View.GONE
                }
                else -> {
                    val iconView = iconView
                    // A null or 0 icon resource hides the icon. Otherwise the tint comes from the
                    // entry's zone, and a null zone clears any filter, including the one set in
                    // init.
                    if ((iconRes ?: 0) != 0) {
                        iconView?.visibility = View.VISIBLE
                        iconView?.setImageResource(iconRes ?: 0)
                        val iconColor = message.zone
                        if (iconColor != null) {
                            iconView?.setColorFilter(iconColor)
                        } else {
                            iconView?.setColorFilter(null)
                        }
                    } else {
                        iconView?.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * This does not make the box itself clickable. The listener is wrapped into dismissCallback,
     * runs on action button presses and receives the box as its view.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        dismissCallback = { listener?.onClick(this) }
    }

    /**
     * The JvmName keeps this from clashing on the JVM with the setter of the dismissCallback
     * property, which has the same signature.
     */
    @JvmName("assignDismissCallback")
    fun setDismissCallback(callback: (() -> Any?)?) {
        dismissCallback = callback
    }

    /**
     * The JvmName keeps this from clashing on the JVM with the setter of the onActionClickListener
     * property.
     */
    @JvmName("assignOnActionClickListener")
    fun setOnActionClickListener(listener: (() -> Any?)?) {
        dismissCallback = listener
    }

    /**
     * With false, button presses only run the callback, and the box stays visible even on
     * CONNECTION_ERROR.
     */
    fun set_dismiss_automatically(flag: Boolean) {
        dismissAutomatically = flag
    }

    companion object {
        const val DEFAULT_STYLE = 0

        /**
         * Hides only when auto-dismiss is on and the current state is CONNECTION_ERROR; other
         * states stay visible until the callback or hide() deals with them. The callback runs in
         * every case, after any hide.
         */
        fun hideAndNotify(view: MMessageBox) {
            if (view.dismissAutomatically) {
                if (view.currentState == MessageType.CONNECTION_ERROR) {
                    view.setVisible(false)
                }
            }

            view.dismissCallback?.invoke()
        }
    }
}
