/*
 * Shows the status panel for the current order: an arrival timer, the order time, base and bonus
 * payment views or a quanetro block, and a horizontally scrolling status row. onCreate takes three
 * helpers from the app component, onCreateView builds the AddressViewBinding, and onBindData
 * registers with ObserverSingleton and collects WorkStatusManager.statusFlow in a job kept in
 * subscriptionJob. Ticks and order data from the observers are acted on only while the status is
 * NOT_ARRIVED. Every view access goes through the nullable binding, so calls that arrive after
 * onDestroyView clears it change nothing.
 */
package app.messages

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.background.SwitchFunctionReference
import app.binding.DialogBuilder
import app.common2.AppFeature
import app.common2.FeatureGate
import app.common2.OrderAction
import app.dispatch2.TaskDispatcher
import app.di.AppComponentHolder
import app.coroutines.CoroutineCollector
import app.gestures.OrderGestureListener
import app.nav.AddressViewBinding
import app.order.OrderStatusHelper
import app.order3.ConfigInfo
import app.order3.Order
import app.orders.ExecutingOrdersHelper
import app.orders.LoadingCallback
import app.orders.ObserverSingleton
import app.orders.ObserverSingletonAlt
import app.orders.TickCallback
import colors.ColorResolver
import app.dispatch.DispatcherHolder
import app.settings2.SyncWorker
import app.settings2.WorkStatusManager
import app.status.DriverStatus
import flow.FlowLauncher
import app.tasks2.SwitchRunnable
import app.ui.touch.GestureTouchListener
import app.util.AppUtils
import kotlin.math.abs
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.OrderTimeView
import ru.seltetia.android.pult.ui.view.PaymentView
import tgf.pult.design.view.PultButton
import ui.base.BaseFragment
import kotlinx.coroutines.flow.StateFlow

class OrderStatusFragment : BaseFragment(), LoadingCallback, TickCallback {
    /**
     * Scope for the status-flow collector and for the background loads MultiClickListener launches
     * through target.scope.
     */
    val scope: DispatcherHolder = ScopeFactory.create()
    val mode = 2
    /**
     * Buttons searched by activateButton, matched on their tag against an OrderAction.
     */
    val _fields = ArrayList<PultButton>()

    /**
     * Background load started from an action button; MultiClickListener checks it so a second load
     * is not started while this one is active.
     */
    var loadJob: Job? = null
    /**
     * Set in onCreateView once every required view is found, and cleared in onDestroyView.
     */
    var binding: AddressViewBinding? = null
    /**
     * Job collecting the work status flow; onBindData and onSetupViews cancel it, and onBindData
     * replaces it, so at most one collector from this fragment runs.
     */
    var subscriptionJob: Job? = null

    lateinit var interactor: SyncWorker
    lateinit var workStatusHelper: OrderStatusHelper
    lateinit var statusRouter: ExecutingOrdersHelper

    /**
     * The loading state is shown on the UI thread through SwitchRunnable(this, 2); nothing happens
     * while the fragment has no activity.
     */
    override fun showLoading() {
        val activity = activity ?: return
        activity.runOnUiThread(SwitchRunnable(this, 2))
    }

    override fun hideLoading() {}

    /**
     * Removes the ObserverSingleton listener and stops status collection; onBindData adds and
     * restarts both.
     */
    override fun onSetupViews() {
        AppUtils.logFragmentScreen(this, "MainMapOrderStatusesFragment")
        ObserverSingleton.instance.removeListener(this)

        val currentSubscriptionJob = subscriptionJob
        currentSubscriptionJob?.cancel(null)
    }

    override fun onTick(l: Long) {
        // Other statuses return at once and leave the timer view as it was.
        if (WorkStatusManager.getStatus() != DriverStatus.NOT_ARRIVED) return;
        
        // Visibility is written only when it differs from VISIBLE.
        if ((binding?.arrivalTimer as FontableTextView?)?.visibility != View.VISIBLE)
            (binding?.arrivalTimer as FontableTextView?)?.visibility = View.VISIBLE
        
        val context = (binding?.arrivalTimer as FontableTextView?)?.context ?: return;
        
        // A positive l turns red and zero or negative green, while the text is built from abs(l),
        // so -90 and 90 show the same value in different colours.
        val color =
            if (l > 0)
                ColorResolver.getColor(context, R.color.holo_red_dark)
            else
                ColorResolver.getColor(context, R.color.holo_green_dark)
        
        (binding?.arrivalTimer as FontableTextView?)?.text =
            android.support.v4.media.session.b_2.p(context, abs(l).toInt())
        (binding?.arrivalTimer as FontableTextView?)?.setTextColor(color)
        (binding?.arrivalTimer as FontableTextView?)?.setDrawableTint(color)
    }

    fun showOrderDetails(order: Order) {
        ObserverSingletonAlt.instance.unregister(this)
        ObserverSingletonAlt.instance.addListener(this)
        (binding?.statusScroll as HorizontalScrollView?)?.visibility = View.VISIBLE
        (binding?.rushLabel as FontableTextView?)?.visibility = if (order.hasFlag()) View.VISIBLE else View.GONE

        val hasFlag = order.hasFlag()
        val bonus = order.bonus

        // Unflagged orders always show the order time; flagged ones, which also get the rush
        // label, show it only when RUSH_ORDER_SHOW_ORDER_TIME is enabled.
        if (!hasFlag || FeatureGate.isEnabled(AppFeature.RUSH_ORDER_SHOW_ORDER_TIME)) {
            (binding?.orderTime as OrderTimeView?)?.visibility = View.VISIBLE
            (binding?.orderTime as OrderTimeView?)?.set_time(order.date)
        } else {
            (binding?.orderTime as OrderTimeView?)?.visibility = View.GONE
        }

        // These two flags hide the amount text and the payment-type text independently, for both
        // the base and bonus payment views.
        val isHidePrice = FeatureGate.isEnabled(AppFeature.HIDE_PRICE_ON_CLIENT_WAIT)
        val isHidePayment = FeatureGate.isEnabled(AppFeature.HIDE_PAYMENT_ON_CLIENT_WAIT)

        // Orders with a quanetro show the quanetro block in place of both payment views.
        if (order.quanetroType != ConfigInfo.NONE) {
            (binding?.basePayment as PaymentView?)?.visibility = View.GONE
            (binding?.bonusPayment as PaymentView?)?.visibility = View.GONE
            ((binding?.quanetroBlock as DialogBuilder?)?.root as FrameLayout?)?.visibility = View.VISIBLE
        } else {
            ((binding?.quanetroBlock as DialogBuilder?)?.root as FrameLayout?)?.visibility = View.GONE
            (binding?.basePayment as PaymentView?)?.visibility = View.VISIBLE

            // When the price is hidden, set_price is not called, so only the primary text is
            // touched.
            if (isHidePrice) ((binding?.basePayment as PaymentView?)?.binding?.primary as FontableTextView?)?.visibility = View.GONE
            else (binding?.basePayment as PaymentView?)?.set_price(order.cost)

            if (isHidePayment) ((binding?.basePayment as PaymentView?)?.binding?.secondary as FontableTextView?)?.visibility = View.GONE
            else (binding?.basePayment as PaymentView?)?.setPaymentType(order.paymentTypeFirst)

            // The bonus view appears only for a positive bonus, under the same hiding rules, with
            // paymentTypeSecond as its payment type; zero or negative hides it.
            if (bonus > 0) {
                (binding?.bonusPayment as PaymentView?)?.visibility = View.VISIBLE

                if (isHidePrice) ((binding?.bonusPayment as PaymentView?)?.binding?.primary as FontableTextView?)?.visibility = View.GONE
                else (binding?.bonusPayment as PaymentView?)?.set_price(bonus)

                if (isHidePayment) ((binding?.bonusPayment as PaymentView?)?.binding?.secondary as FontableTextView?)?.visibility = View.GONE
                else (binding?.bonusPayment as PaymentView?)?.setPaymentType(order.paymentTypeSecond)
            } else {
                (binding?.bonusPayment as PaymentView?)?.visibility = View.GONE
            }
        }
    }

    /**
     * The listener is added here and removed in onSetupViews, so the pair must stay balanced
     * across rebinding.
     */
    override fun onBindData() {
        ObserverSingleton.instance.addListener(this)

        val currentSubscriptionJob = subscriptionJob
        // Cancelling the old collector before launching the new one keeps repeated onBindData
        // calls from leaving two collectors on statusFlow.
        currentSubscriptionJob?.cancel(null)

        val currentStatusFlow: StateFlow<DriverStatus> = WorkStatusManager.statusFlow
        // Wraps a reference to this fragment's onWorkStatusChanged as the handler given to the
        // collector below.
        val statusHandler = SwitchFunctionReference(
            2,
            this,
            OrderStatusFragment::class.java,
            "onWorkStatusChanged",
            "onWorkStatusChanged(Ltgf/pult/network/constants/WorkStatuses;)V",
            4,
            17
        )
        // The collector over statusFlow and statusHandler is launched in scope, and its Job is
        // stored so the next onBindData or onSetupViews can cancel it.
        val collectorStep = CoroutineCollector(currentStatusFlow, statusHandler, 5)
        val lifecycleJob = FlowLauncher.launchIn(collectorStep, scope)
        subscriptionJob = lifecycleJob
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The providers' results are cast to concrete types, which fails if a provider yields
        // another type; the lateinit fields must be set here before any click or status handling
        // reads them, or Kotlin throws UninitializedPropertyAccessException.
        val component = AppComponentHolder.getAppComponent()
        interactor = component.pollingProvider.get() as SyncWorker
        workStatusHelper = component.orderStatusHelperProvider.get() as OrderStatusHelper
        statusRouter = component.pricingProvider.get() as ExecutingOrdersHelper
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // Inflated with no parent and attachToRoot false; the returned view is attached by the
        // fragment framework.
        val inflate = inflater.inflate(R.layout.appbar_toolbar, null, false)
        // id always holds the id currently being looked up, so the exception below names the first
        // one whose result is null; each lookup runs only after all earlier ones succeed.
        var id = R.id.additional_address_display

        val findViewById = com.bumptech.glide.d_2.x(inflate, R.id.additional_address_display) as HorizontalScrollView?
        if (findViewById != null) {
            id = R.id.additional_address_display_overlay
            val findViewById2 = com.bumptech.glide.d_2.x(inflate, R.id.additional_address_display_overlay) as OrderTimeView?
            if (findViewById2 != null) {
                id = R.id.base
                val paymentView = com.bumptech.glide.d_2.x(inflate, R.id.base) as PaymentView?
                if (paymentView != null) {
                    id = R.id.bonus
                    val paymentView2 = com.bumptech.glide.d_2.x(inflate, R.id.bonus) as PaymentView?
                    if (paymentView2 != null) {
                        id = R.id.btn_container
                        val linearLayoutCompat = com.bumptech.glide.d_2.x(inflate, R.id.btn_container) as LinearLayoutCompat?
                        if (linearLayoutCompat != null) {
                            id = R.id.button_loading
                            val findViewById4 = com.bumptech.glide.d_2.x<View>(inflate, R.id.button_loading)
                            if (findViewById4 != null) {
                                // The view under R.id.button_loading must be a FrameLayout; it is
                                // wrapped in the DialogBuilder that becomes the binding's
                                // quanetroBlock.
                                val quanetroBlock = DialogBuilder(findViewById4 as FrameLayout, 7)
                                id = R.id.invalid_label
                                val fontableTextView = com.bumptech.glide.d_2.x(inflate, R.id.invalid_label) as FontableTextView?
                                if (fontableTextView != null) {
                                    id = R.id.prepay_note
                                    val fontableTextView2 = com.bumptech.glide.d_2.x(inflate, R.id.prepay_note) as FontableTextView?
                                    if (fontableTextView2 != null) {
                                        binding = AddressViewBinding(
                                            inflate as LinearLayout,
                                            findViewById,
                                            findViewById2,
                                            paymentView,
                                            paymentView2,
                                            linearLayoutCompat,
                                            quanetroBlock,
                                            fontableTextView,
                                            fontableTextView2
                                        )
                                        // Top padding is this offset plus the status bar height,
                                        // for example 24 px plus 63 px gives 87 px, so content
                                        // starts below the status bar.
                                        val resources = inflater.getContext().getResources()
                                        val dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.text_vertical_large_padding_plus_header)
                                        val context = inflater.getContext()

                                        // The system dimen status_bar_height is looked up by name;
                                        // without it, an Activity context estimates the height as
                                        // the gap between the content view's top and the visible
                                        // frame's top, and any other context uses 0.
                                        val identifier = context.getResources()
                                            .getIdentifier("status_bar_height", "dimen", "android")
                                        var dimensionPixelSize =
                                            if (identifier > 0) {
                                                context.getResources().getDimensionPixelSize(identifier)
                                            } else if (context is Activity) {
                                                val rect = Rect()
                                                val window = context.getWindow()
                                                window.getDecorView().getWindowVisibleDisplayFrame(rect)
                                                window.findViewById<View>(android.R.id.content).getTop() - rect.top
                                            } else {
                                                0
                                            }

                                        // The estimate can be negative, e.g. a content top of 0
                                        // with a visible frame top of 63 gives -63, so it is
                                        // clamped at 0.
                                        if (dimensionPixelSize < 0) dimensionPixelSize = 0

                                        (binding?.root as LinearLayout?)?.apply { setPadding(0, dimensionPixelOffset + dimensionPixelSize, 0, 0) }

                                        return binding?.root as LinearLayout?
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the last id tried into its resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: ${inflate.resources.getResourceName(id)}"
        )
    }

    override fun onDestroy() {
        // The ObserverSingletonAlt registration made in showOrderDetails lasts until here, beyond
        // onDestroyView.
        ObserverSingletonAlt.instance.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later ticks or order updates then find a null binding and change no views.
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // OrderGestureListener receives this fragment and the root view; the touch listener built
        // around the detector is set on the status scroll row.
        val gestureDetector = GestureDetector(getActivity(), OrderGestureListener(this, view))
        val touchListener = GestureTouchListener(gestureDetector, 2)
        (binding?.statusScroll as HorizontalScrollView?)?.setOnTouchListener(touchListener)
    }

    override fun showData(order: Order, ) {
        // Order data is acted on only in NOT_ARRIVED; the work is posted with runOnUiThread
        // because view changes must run on the main thread, and it is dropped when there is no
        // activity.
        if (WorkStatusManager.getStatus() != DriverStatus.NOT_ARRIVED) return;

        activity?.runOnUiThread(TaskDispatcher(5, this, order))
    }

    companion object {
        /**
         * Shows loading on the first button in _fields whose tag equals the action, doing nothing
         * when none matches; MultiClickListener calls it before the status helper runs.
         */
        fun activateButton(fragment: OrderStatusFragment, orderAction: OrderAction) {
            fragment._fields.firstOrNull { it.tag == orderAction }?.showLoading()
        }
    }
}
