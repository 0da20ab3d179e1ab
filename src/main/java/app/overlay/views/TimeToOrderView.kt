/*
 * A draggable floating overlay shows the time before the active order starts, or how late it is,
 * on a counter with a minimized and an expanded look. While shown, it registers with both observer
 * singletons. Ticks switch the label and urgency and can trigger vibration, and loading events
 * re-read the active order from the executing-orders helper. Every visual change goes through
 * applyState, which caches the last urgency and display state to skip redundant work. The overlay
 * position is read from AppSettings at construction and written back whenever it moves.
 */
package app.overlay.views

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.callbacks.ActionRunnable
import app.ui.callbacks.InsetsPaddingListener
import colors.ColorResolver
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import app.status.DriverStatus
import app.ui.touch.GestureTouchListener
import app.order3.Order
import app.order.OrderStatusHelper
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.orders.ObserverSingletonAlt
import app.orders.TickCallback
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import app.settings.AppSettings
import app.sound.ActionPayload
import app.sound.SoundPlayer
import app.dispatch4.TaskRunnable
import app.orders4.WorkRepository

/** Виджет "до подачи/от подачи". */
class TimeToOrderView(context: Context) : FloatingOverlayView(
    context,
    "TimeToOrder",
    R.layout.overlay_time_to_order
), TickCallback, LoadingCallback {

    var rootView: View? = null
    var contentPanel: View? = null
    var timeText: TextView? = null
    var labelText: TextView? = null
    var expandButton: View? = null
    var primaryButton: Button? = null
    var secondaryButton: Button? = null
    var closeIcon: ImageView? = null
    var statusLabel: FontableTextView? = null
    var progressIndicator: View? = null

    /**
     * Used for the expanded label: the first for the default urgency, the second for lateness.
     */
    val defaultTextColor = ColorResolver.resolve(context, R.color.text_primary_selector)
    val latenessTextColor = ColorResolver.resolve(context, R.color.text_primary_selector_grey)

    /**
     * These hold the last state applied; applyState compares its arguments against them to decide
     * whether to redraw.
     */
    var displayState = DateField.MINIMIZED
    var urgencyLevel = ImageHolder.DEFAULT

    val coroutineScope = ScopeFactory.createScope()
    val workStatusHelper: OrderStatusHelper
    val executingOrdersHelper: ExecutingOrdersHelper
    val timeProvider: WorkRepository

    var lastUpdateTime: Long = 0L
    var refreshTimer: Job? = null

    init {
        val component = AppComponentHolder.getAppComponent()
        workStatusHelper = component.orderStatusHelperProvider.get()
        executingOrdersHelper = component.pricingProvider.get() as ExecutingOrdersHelper
        component.createRouteClient()
        timeProvider = component.analyticsProvider.get() as WorkRepository

        // On first run, with nothing stored yet, the overlay starts at 50, 200.
        posX = AppSettings.getInt(LAST_POS_X_PREF, 50)
        posY = AppSettings.getInt(LAST_POS_Y_PREF, 200)
    }

    override fun onViewInflated(view: View) {
        rootView = view
        timeText = view.findViewById(R.id.text_date_field)
        labelText = view.findViewById(R.id.text_date_label_field)
        contentPanel = view.findViewById(R.id.panel_content)
        primaryButton = view.findViewById(R.id.btn_first)
        secondaryButton = view.findViewById(R.id.btn_second)
        expandButton = view.findViewById(R.id.btn_top_expand)
        closeIcon = view.findViewById(R.id.btn_top_close)
        statusLabel = view.findViewById(R.id.text_status)
        progressIndicator = view.findViewById(R.id.panel_work_status)

        view.setOnTouchListener(GestureTouchListener(this, 9))
        expandButton?.setOnClickListener(ActionClickListener(this, 0))
        // The secondary button's text is fixed to the description resource for CLIENT_IN_CAR.
        secondaryButton?.setText(com.bumptech.glide.c_2.getDescriptionResId(DriverStatus.CLIENT_IN_CAR))
        primaryButton?.setOnClickListener(ActionClickListener(this, 1))
        secondaryButton?.setOnClickListener(ActionClickListener(this, 2))
        closeIcon?.setOnClickListener(ActionClickListener(this, 3))
    }

    override fun show() {
        super.show()
        ObserverSingletonAlt.getInstance().register(this)
        ObserverSingleton.getInstance().register(this)
        // Hiding the content panel before the forced applyState lets the expanded state show the
        // buttons again after a status action.
        contentPanel?.visibility = View.GONE
        applyState(urgencyLevel, displayState, true)
        updateCurrentOrder()
    }

    override fun dismiss() {
        super.dismiss()
        ObserverSingletonAlt.getInstance().unregister(this)
        ObserverSingleton.getInstance().unregister(this)
        // The next show therefore starts minimized, while urgencyLevel keeps its last value.
        displayState = DateField.MINIMIZED
    }

    override fun onPositionChanged(x: Int, y: Int) {
        // AppSettings.setInt takes the value first and the key second.
        AppSettings.setInt(x, LAST_POS_X_PREF)
        AppSettings.setInt(y, LAST_POS_Y_PREF)
    }

    override fun onTick(remainingTime: Long) {
        // Zero already counts as late: a tick of 0 shows the before-finish label and the LATENESS
        // urgency.
        if (remainingTime > 0L) {
            labelText?.setText(R.string.lbl_before_start)
            applyState(ImageHolder.DEFAULT, displayState, false)
        } else {
            labelText?.setText(R.string.lbl_before_finish)
            applyState(ImageHolder.LATENESS, displayState, false)
        }

        // Only the magnitude is formatted, so -90 and 90 render the same; the label and colors
        // carry the difference.
        timeText?.text = android.support.v4.media.session.b_2.u(Math.abs(remainingTime))

        // Vibration and animation fire only on late ticks that divide evenly: -60 and -120
        // qualify, while -61 does not, because Kotlin's remainder keeps the dividend's sign (-61 %
        // 60 = -1). A tick of 0 is excluded.
        if (remainingTime < 0L && remainingTime % 60 == 0L) {
            SoundPlayer.playVibro(ActionPayload.NORMAL)
            timeText?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.overlay_payload_down))
        }
    }

    /**
     * The loading and data callbacks ignore their arguments and re-read the active order from the
     * helper.
     */
    override fun showLoading() {
        updateCurrentOrder()
    }

    override fun hideLoading() {
    }

    override fun showData(order: Order) {
        updateCurrentOrder()
    }

    fun loadWorkStatus(status: DriverStatus) {
        // The content panel becomes visible and the buttons are hidden. While the panel stays
        // visible, applyState will not show the buttons again.
        contentPanel?.visibility = View.VISIBLE
        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE
        workStatusHelper.runStatusAction(status) { ok, message -> InsetsPaddingListener(this, 29)(ok, message) }
    }

    fun applyState(urgency: ImageHolder, state: DateField, force: Boolean) {
        // A call with an unchanged urgency and state is a no-op unless forced; show forces it so
        // freshly inflated views get styled.
        if (urgencyLevel == urgency && displayState == state && !force) {
            return
        }

        urgencyLevel = urgency
        displayState = state

        if (displayState == DateField.MINIMIZED) {
            expandButton?.visibility = View.GONE
            primaryButton?.visibility = View.GONE
            secondaryButton?.visibility = View.GONE
            progressIndicator?.visibility = View.GONE
            // Minimized mode hides every control except the counter and gives both texts a shadow
            // of radius 2 offset by 1.5.
            labelText?.setShadowLayer(2.0f, 1.5f, 1.5f, -16777216)
            timeText?.setShadowLayer(2.0f, 1.5f, 1.5f, -16777216)
        } else {
            expandButton?.visibility = View.VISIBLE
            // Buttons and the status panel stay hidden while a status action's content panel is
            // showing.
            if (contentPanel?.visibility != View.VISIBLE) {
                primaryButton?.visibility = View.VISIBLE
                secondaryButton?.visibility = View.VISIBLE
                progressIndicator?.visibility = View.VISIBLE
            }
            // A radius of 0 removes the shadow in expanded mode.
            labelText?.setShadowLayer(0.0f, 0.0f, 0.0f, -16777216)
            timeText?.setShadowLayer(0.0f, 0.0f, 0.0f, -16777216)
        }

        // Minimized mode uses one fixed label color. Expanded mode picks by urgency: DEFAULT gives
        // defaultTextColor, and anything else gives latenessTextColor.
        labelText?.setTextColor(
            when (displayState) {
                DateField.MINIMIZED -> -1
                else -> if (urgencyLevel == ImageHolder.DEFAULT) defaultTextColor else latenessTextColor
            }
        )

        timeText?.setBackgroundResource(
            when (displayState) {
                // For example, MINIMIZED with LATENESS selects shape_counter_minimized_red, and
                // expanded with DEFAULT selects counter_main_red.
                DateField.MINIMIZED -> if (urgencyLevel == ImageHolder.DEFAULT) R.drawable.shape_counter_minimized else R.drawable.shape_counter_minimized_red
                else -> if (urgencyLevel == ImageHolder.DEFAULT) R.drawable.counter_main_red else R.drawable.counter_main_red_red
            }
        )

        rootView?.setBackgroundResource(
            when (displayState) {
                // A resource id of 0 clears the root background, so only the counter is drawn when
                // minimized.
                DateField.MINIMIZED -> 0
                else -> R.drawable.bg_overlay_blue
            }
        )
    }

    fun updateCurrentOrder() {
        // The work is posted to progressIndicator's queue. Before inflation that view is null, so
        // nothing is posted.
        val activeOrder = executingOrdersHelper.getActiveOrder()
        if (activeOrder != null) {
            progressIndicator?.post(TaskRunnable(24, this, activeOrder))
        } else {
            progressIndicator?.post(ActionRunnable(this, 13))
        }
    }

    companion object {
        /**
         * Preference keys shared by the constructor, which reads the position, and
         * onPositionChanged, which writes it.
         */
        private const val LAST_POS_X_PREF = "TIME_TO_ORDER_VIEW_LAST_POS_X"
        private const val LAST_POS_Y_PREF = "TIME_TO_ORDER_VIEW_LAST_POS_Y"
    }
}
