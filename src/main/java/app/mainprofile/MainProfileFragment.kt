/*
 * Shows the driver's profile screen: a header with name, plate, car info, balance, ratings and an
 * SOS status button, above a grid of menu tiles. The presenter is pushed state and events:
 * bindView redraws the whole screen from each MainProfileViewState, and setListener turns one-off
 * events into activity starts, dialogs, browser launches or toasts. onCreate takes the
 * dependencies from the app component, and onCreateView binds and configures the views.
 * onViewCreated starts observing the presenter, onBindData refreshes stale data, and onDestroyView
 * tears down. All view access goes through the nullable viewBinding. Most dialogs are cached in
 * fields: they are built on first need, dismissed in onDestroyView, and kept for reuse.
 */
package app.mainprofile

import actions.DialogAction
import app.analytics.logFragmentScreen
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apptype.AppCategory
import app.maps.util.AppType
import ui.base.BaseFragment
import app.build.AppFlavor
import brand.BrandConfig
import com.bumptech.glide.Glide
import app.settings3.DecorationType
import common.SupportChannel
import app.common2.Feature
import app.common2.Features
import app.common2.MessageResources as Messages
import app.dialogs.PreviewMessageDialog as BannerController
import app.dialogs.ProgressDialogHolder as PollController
import databinding.FragmentMainProfileBinding
import app.di.AppComponentHolder
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.picker.PickerDialogController as ListDialog
import app.picker.MessageDialog
import draghelper.MenuDragCallback
import androidx.recyclerview.widget.ItemTouchHelper
import drawables.Drawables
import feature.toggle.FeatureToggleDefaults
import feature.toggle.FeatureToggleStore
import upload.DriverImageRepository as FilesRepository
import network.UrlCacheKey as FileImageModel
import imagepopup.ImagePopup
import kotlinx.coroutines.launch
import app.driverrating.DriverLevel as LeagueBrand
import pickerbuilder.PickerDialogBuilder as ListDialogBuilder
import loaders.LoadTask
import app.order.adapter.ProfileMenuAdapter as MenuAdapter
import app.order.adapter.EnumOptionItem as MenuEntry
import app.order.adapter.ChatTextItem as MenuGroup
import app.order.adapter.ItemInfo as MenuItemType
import ru.seltetia.android.pult.ui.view.MMessageBox as MessageBoxController
import app.ui.picker.MessageType as MessageBoxType
import app.presenter.ViewHostBinder as StateView
import app.presenter.AddressPickerEvent as ViewEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import javax.inject.Provider
import app.util4.EmptyState
import app.settings.AppSettings as Prefs
import app.nav.ProfileBinding
import rating.DriverRating
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import ru.seltetia.android.pult.ui.activity.BalanceActivity
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity
import ru.seltetia.android.pult.ui.activity.FuelCardsActivity
import ru.seltetia.android.pult.ui.activity.GFMotivationActivity
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.LeagueActivity
import ru.seltetia.android.pult.ui.activity.MainActivity
import ru.seltetia.android.pult.ui.activity.NewMotivationActivity
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.activity.PartnersShopsActivity
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.activity.URLViewerActivity
import ru.seltetia.android.pult.ui.activity.create_order.CreateOrderActivity
import ru.seltetia.android.pult.ui.activity.statistics.StatisticsActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelActivity
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.screens.heatmaps.HeatMapsActivity
import ru.seltetia.android.pult.ui.screens.help.videoinstructions.VideoInstructionsActivity
import ru.seltetia.android.pult.ui.screens.polls.PollListActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.auction.PoolAuctionOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.ils.PoolILSOrdersActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.open.PoolOpenActivity
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexActivity
import ru.seltetia.android.pult.ui.screens.violations.ViolationsActivity
import ru.seltetia.android.pult.ui.view.CircularImageView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.LicensePlateView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import ru.seltetia.android.pult.ui.view.layout.FlowLayout
import app.coroutine.PultSettings
import spans.SpannableTextBuilder
import spans.TextSpanRule
import tgf.pult.design.view.PultButton
import app.maps.util.DeliverySpec
import app.util4.AppHelpers
import utils.LicensePlates
import app.util4.PriceFormatter2 as MoneyFormatter
import utils.Numbers
import utils.Screens
import utils.SizeClass
import app.util4.Toaster
import web.WebViewSupport
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Implements StateView so the presenter can push states and events here. Every view write goes
 * through viewBinding, which is non-null only between onCreateView and onDestroyView.
 */
class MainProfileFragment : BaseFragment(), StateView {

    /**
     * Assigned in onCreate. It ignores the requested class and returns whatever viewModelProvider
     * yields, cast without a check. A provider of another type would fail only when viewModel is
     * first read.
     */
    lateinit var mainRouter: ViewModelProvider.Factory

    /** Builds the view model that [mainRouter] hands out (also read by BarriersViewModelFactory, kind 3). */
    lateinit var viewModelProvider: Provider<*>

    /**
     * Assigned in onCreate. Its imageCacheEntry decides whether bindView loads an avatar image or
     * keeps the default one.
     */
    lateinit var filesRepository: FilesRepository

    lateinit var binding: ProfileBinding

    /**
     * Handed to the menu adapter in onCreateView, so onCreate must have assigned it before any
     * view is built.
     */
    lateinit var pultSettings: PultSettings

    /**
     * Read on each view creation to choose the seasonal background. The resolved value is cast to
     * DecorationType.
     */
    lateinit var featureToggle: FeatureToggleStore

    /**
     * Created lazily through mainRouter on first read. Nothing may read it before onCreate has
     * assigned mainRouter, or the lateinit factory throws UninitializedPropertyAccessException.
     */
    val viewModel: MainProfilePresenter by viewModels { mainRouter }
    /**
     * Non-null only from onCreateView until onDestroyView. Every access uses ?. so a state or
     * animator frame arriving after teardown changes nothing.
     */
    var viewBinding: FragmentMainProfileBinding? = null
    /**
     * Recreated on each onCreateView. bindView and onBindData both read its items, so neither may
     * run before the first onCreateView.
     */
    lateinit var menu_adapter: MenuAdapter
    /**
     * Hash of the adapter's item list at the last full refresh. onBindData redraws the whole grid
     * only when the current hash differs from this one.
     */
    var menuHash: Int = 0
    /**
     * Drag helper for the menu grid, replaced on each onCreateView along with the adapter it
     * drives.
     */
    var menuTouchHelper: ItemTouchHelper? = null
    /**
     * Built on the first active SOS state and kept across view recreation, because onDestroyView
     * only cancels it. Its update listener reads viewBinding afresh on every frame, so it paints
     * whichever status button currently exists.
     */
    var pulseAnimator: ValueAnimator? = null

    /**
     * primaryDialog, actionSheet, logoutDialog, errorDialog, confirmDialog, sheetDialog and
     * imageDialog are built on first need and reused. onDestroyView dismisses them but keeps the
     * instances.
     */
    var primaryDialog: MessageDialog? = null
    var actionSheet: ListDialog? = null
    /**
     * Unlike the other sheets, rebuilt on every phone list event. The field holds only the latest
     * one, so onDestroyView can dismiss it.
     */
    var selectionSheet: ListDialog? = null
    var logoutDialog: MessageDialog? = null
    var imageDialog: ImagePopup? = null

    /** The options popup of the menu rows; created on the first tap and reused. */
    var profileState: app.ui.picker.PickerPopup? = null
    var errorDialog: MessageDialog? = null
    var confirmDialog: MessageDialog? = null
    var bannerController: BannerController? = null
    var pollController: PollController? = null
    var sheetDialog: ListDialog? = null
    var messageBoxController: MessageBoxController? = null
    /**
     * Options from the latest ShowSupportOptions event that has two or more options. It is
     * replaced on each such event, while the sheet's labels are built only from the list seen when
     * the sheet was first created.
     */
    var selectedItems: List<SupportOption> = emptyList()

    /**
     * Takes every dependency from the app component before any view exists. mainRouter must be
     * assigned here because the lazy viewModel delegate reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppComponentHolder.component()
        viewModelProvider = component.screenProvider
        // The factory defers to viewModelProvider at creation time, so each ViewModel the
        // framework creates through it comes from that provider.
        mainRouter = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModelProvider.get() as T
        }
        filesRepository = component.createSessionManager()
        binding = component.bindingProvider.get()
        pultSettings = component.pultSettingsProvider.get()
        featureToggle = component.toggleStoreProvider.get()
    }

    /**
     * Inflates and binds the layout, pads it below the status bar, builds the menu grid with drag
     * support, and wires the header click handlers. It then applies feature flags and the driver
     * rank to what is visible and where the break button sits.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131558731, container, false)
        // Holds the id of the view being looked up, so the exception below names the first view
        // that was not found.
        var missingId = 0
        // Labelled run block: the first lookup that yields null ends it with null, and the elvis
        // after it turns that into a NullPointerException.
        val newBinding = run bind@{
            missingId = 2131361835
            val header = com.bumptech.glide.d_2.x<View>(view, missingId) ?: return@bind null
            missingId = 2131362546
            val scrollView = com.bumptech.glide.d_2.x(view, missingId) as NestedScrollView? ?: return@bind null
            missingId = 2131362829
            val breakButton = com.bumptech.glide.d_2.x(view, missingId) as PultButton? ?: return@bind null
            missingId = 2131362922
            val statusButton = com.bumptech.glide.d_2.x(view, missingId) as PultButton? ?: return@bind null
            missingId = 2131363032
            val ratingsDivider = com.bumptech.glide.d_2.x<View>(view, missingId) ?: return@bind null
            missingId = 2131363037
            val progress = com.bumptech.glide.d_2.x(view, missingId) as CircularProgressView? ?: return@bind null
            missingId = 2131363097
            // This view is only checked for presence and is not passed to the binding.
            com.bumptech.glide.d_2.x(view, missingId) as LinearLayout? ?: return@bind null
            missingId = 2131363098
            val ratingsFlow = com.bumptech.glide.d_2.x(view, missingId) as FlowLayout? ?: return@bind null
            missingId = 2131363099
            val ratingsContainer =
                com.bumptech.glide.d_2.x(view, missingId) as LinearLayoutCompat? ?: return@bind null
            missingId = 2131362716
            val content = com.bumptech.glide.d_2.x(view, missingId) as LinearLayout? ?: return@bind null
            missingId = 2131363163
            val messageBox = com.bumptech.glide.d_2.x(view, missingId) as MMessageBox? ?: return@bind null
            missingId = 2131363283
            val updateProgress =
                com.bumptech.glide.d_2.x(view, missingId) as CircularProgressView? ?: return@bind null
            missingId = 2131363297
            val menuList = com.bumptech.glide.d_2.x(view, missingId) as RecyclerView? ?: return@bind null
            missingId = 2131363368
            val priority = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363370
            val score = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363409
            val version = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363414
            val rating = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363426
            val carInfo = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363503
            val parkingIncentive =
                com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363509
            val league = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363561
            val licensePlate = com.bumptech.glide.d_2.x(view, missingId) as LicensePlateView? ?: return@bind null
            missingId = 2131363562
            val balance = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363563
            val balanceWarning =
                com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            missingId = 2131363564
            val avatar = com.bumptech.glide.d_2.x(view, missingId) as CircularImageView? ?: return@bind null
            missingId = 2131363565
            val driverName = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: return@bind null
            // Arguments must follow the FragmentMainProfileBinding constructor order. The root
            // cast throws ClassCastException if the inflated root is not a FrameLayout.
            FragmentMainProfileBinding(
                view as FrameLayout, header, scrollView, breakButton, statusButton, ratingsDivider,
                progress, ratingsFlow, ratingsContainer, content, messageBox, updateProgress, menuList,
                priority, score, version, rating, carInfo, parkingIncentive, league, licensePlate,
                balance, balanceWarning, avatar, driverName
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        viewBinding = newBinding

        // Keep the content below the status bar
        val root = newBinding.root
        // Extra top padding from a dimension resource, truncated to whole pixels.
        val topOffset = root.context.resources.getDimension(2131165559).toInt()
        val rootContext = root.context
        // Prefers the platform status_bar_height dimension. getIdentifier returns 0 when no such
        // resource exists, which sends the code to the fallbacks.
        val identifier = rootContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (identifier > 0) {
            rootContext.resources.getDimensionPixelSize(identifier)
        } else if (rootContext is Activity) {
            val rect = Rect()
            val window = rootContext.window
            window.decorView.getWindowVisibleDisplayFrame(rect)
            window.findViewById<View>(android.R.id.content).top - rect.top
        } else {
            0
        }
        // A negative height counts as 0. For example, a 63 px status bar and a 12 px offset give
        // 75 px of top padding, with no padding on the other sides.
        root.setPadding(0, (if (statusBarHeight < 0) 0 else statusBarHeight) + topOffset, 0, 0)

        // Grid columns: when the boolean resource is true, 4 in portrait and 5 in any other
        // orientation; otherwise 3 for any non-default size class and 4 for the default one.
        val columnsCount = when {
            inflater.context.resources.getBoolean(2131034117) -> {
                val orientation = inflater.context.resources.configuration.orientation
                if (orientation == Configuration.ORIENTATION_PORTRAIT) 4 else 5
            }

            Screens.sizeClass() != SizeClass.DEFAULT -> 3
            else -> 4
        }
        // A new adapter per view, given the click handler, this fragment as host and the settings.
        menu_adapter = MenuAdapter(inflater.context, MenuItemClickHandler(this, 0), this, pultSettings)
        // With nested scrolling off, the grid does not scroll on its own and moves with the
        // surrounding NestedScrollView.
        viewBinding?.menuList?.isNestedScrollingEnabled = false
        viewBinding?.menuList?.layoutManager = GridLayoutManager(inflater.context, columnsCount)
        viewBinding?.menuList?.adapter = menu_adapter
        // Baseline for the change check in onBindData.
        menuHash = menu_adapter.items.hashCode()
        val dragCallback = MenuDragCallback(menu_adapter)
        val dragHelper = ItemTouchHelper(dragCallback)
        menuTouchHelper = dragHelper

        // Attach the drag helper to the menu list
        // attachToRecyclerView first detaches the helper from any list it drove before, so two
        // lists never drive the same drag state.
        dragHelper.attachToRecyclerView(viewBinding?.menuList)

        // Each ToolbarClickHandler holds this fragment and an integer; the handlers differ only in
        // that integer.
        viewBinding?.statusButton?.setOnClickListener(ToolbarClickHandler(this, 3))
        // Default avatar until bindView loads a cached image. The same resource is Glide's
        // placeholder and error image, so a failed load looks the same as no image.
        viewBinding?.avatar?.setImageResource(2131231393)
        viewBinding?.avatar?.setOnClickListener(ToolbarClickHandler(this, 4))
        viewBinding?.driverName?.setOnClickListener(ToolbarClickHandler(this, 5))
        viewBinding?.league?.setOnClickListener(ToolbarClickHandler(this, 6))
        viewBinding?.parkingIncentive?.setOnClickListener(ToolbarClickHandler(this, 7))
        viewBinding?.score?.setOnClickListener(ToolbarClickHandler(this, 8))
        viewBinding?.priority?.setOnClickListener(ToolbarClickHandler(this, 9))
        viewBinding?.balance?.setOnClickListener(ToolbarClickHandler(this, 0))
        // The message box action goes to ActionCallback; it is only reachable while bindView shows
        // the connection error box.
        viewBinding?.messageBox?.onActionClickListener = ActionCallback(this, 0)

        // Assigning paintFlags replaces all existing paint flags with the underline flag alone.
        viewBinding?.driverName?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The version label comes from a format string filled with a fixed version text.
        viewBinding?.version?.text = getString(2131952094, "2.59.8 (409)")

        // Seasonal background, applied only when the resolved decoration type is NEW_YEAR. The
        // cast throws ClassCastException if the toggle resolves to another type.
        if (featureToggle.resolve(FeatureToggleDefaults.modeToggles) as DecorationType == DecorationType.NEW_YEAR) {
            val decorContext = inflater.context
            // The drawable depends on the brand flavor. For the first named flavor it also depends
            // on the stored app type's category, and any flavor not listed gets none.
            val bgRes = when (BrandConfig.current) {
                AppFlavor.SELTETIA -> {
                    // AppType.fromName receives AppType.UNKNOWN and the stored APP_TYPE name,
                    // which is read as "UNKNOWN" when unset.
                    val appFlavor = AppType.fromName(AppType.UNKNOWN, Prefs.getString("APP_TYPE", "UNKNOWN"))
                    // GRUZ and the two TOW_TRUCK categories share one pattern; every other
                    // category uses the second pattern.
                    when (appFlavor.category) {
                        AppCategory.GRUZ,
                        AppCategory.TOW_TRUCK_GRUZ,
                        AppCategory.TOW_TRUCK_TAXI -> Drawables.findByName(decorContext, "decor_ny_profile_patter_gf")

                        else -> Drawables.findByName(decorContext, "decor_ny_profile_patter_tf")
                    }
                }

                AppFlavor.CITYMOBIL -> Drawables.findByName(decorContext, "decor_ny_profile_patter")
                else -> null
            }
            // The lookup result is null-checked, so when no drawable is found the layout's own
            // background stays.
            if (bgRes != null) viewBinding?.scrollView?.setBackgroundResource(bgRes)
        }

        // FULL_BREAK decides both whether the break button is visible and whether it gets a click
        // handler at all.
        if (Features.isEnabled(Feature.FULL_BREAK)) {
            viewBinding?.breakButton?.visibility = View.VISIBLE
            viewBinding?.breakButton?.setOnClickListener(ToolbarClickHandler(this, 1))
        } else {
            viewBinding?.breakButton?.visibility = View.GONE
        }
        // Set here and again on every onBindData, so a flag change shows up on the next bind
        // without recreating the view.
        viewBinding?.priority?.isVisible = Features.isEnabled(Feature.AP_PRIORITY)

        // A negative DriverRating.rank hides the rank view. A rank of 0 or more is shown as plain
        // text and is clickable.
        if (DriverRating.rank >= 0) {
            viewBinding?.rating?.visibility = View.VISIBLE
            viewBinding?.rating?.text = DriverRating.rank.toString()
            viewBinding?.rating?.setOnClickListener(ToolbarClickHandler(this, 2))
        } else {
            viewBinding?.rating?.visibility = View.GONE
        }
        // Moving the break button needs all four flags plus a known rank, whereas the divider
        // below needs only one of them.
        val hasRating = Features.isEnabled(Feature.FULL_BREAK) &&
                Features.isEnabled(Feature.DRIVERS_RATING_AP) &&
                Features.isEnabled(Feature.DRIVERS_RATING) &&
                Features.isEnabled(Feature.DRIVERS_LEAGUE) &&
                DriverRating.rank >= 0
        // Done only when the boolean resource that also picks the column count is false.
        if (hasRating && !resources.getBoolean(2131034117)) {
            val currentBinding = viewBinding
            val flowLayout = currentBinding?.ratingsFlow
            val mainLayout = currentBinding?.ratingsContainer
            if (flowLayout != null && mainLayout != null && currentBinding != null) {
                val breakButton = currentBinding.breakButton
                (breakButton.parent as ViewGroup).removeView(breakButton)
                // Inserted before the container's last child and never at index 0. With 3 children
                // it lands at index 2; with 2 children it lands at index 1.
                mainLayout.addView(breakButton, max(1, mainLayout.childCount - 1))
            }
        }

        // True if any one flag is on or the rank is known. For example, only DRIVERS_LEAGUE
        // enabled with rank -1 still shows the divider.
        val isRatingsCanBeVisible = Features.isEnabled(Feature.FULL_BREAK) ||
                Features.isEnabled(Feature.DRIVERS_RATING_AP) ||
                Features.isEnabled(Feature.DRIVERS_RATING) ||
                Features.isEnabled(Feature.DRIVERS_LEAGUE) ||
                DriverRating.rank >= 0
        if (!isRatingsCanBeVisible) viewBinding?.ratingsDivider?.visibility = View.GONE
        else viewBinding?.ratingsDivider?.visibility = View.VISIBLE

        return viewBinding?.root
    }

    /**
     * Drops the binding first, so callbacks after this point find no views. It then stops the
     * pulse and dismisses every cached dialog, leaving the instances in their fields for the next
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null

        // Cancel stops the endless pulse, but the animator object is kept, and bindView starts it
        // again on the next active SOS state.
        pulseAnimator?.cancel()

        primaryDialog?.dismiss()
        selectionSheet?.dismiss()
        actionSheet?.dismiss()
        logoutDialog?.dismiss()
        // Any exception from the cast or the dismiss is swallowed, so the remaining dialogs below
        // are still dismissed.
        val popup = imageDialog
        if (popup != null) {
            try {
                (popup.dialog as MessageDialog?)?.dismiss()
            } catch (_: Exception) {
            }
        }
        errorDialog?.dismiss()
        confirmDialog?.dismiss()
        bannerController?.dialog?.dismiss()
        pollController?.dialog?.dismiss()
        sheetDialog?.dismiss()
    }

    /** The view model's states and events follow the view's lifecycle. */
    override fun getLifecycle2(): LifecycleOwner = viewLifecycleOwner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so viewBinding is already set when observation starts.
        viewModel.observe(this)
    }

    override fun onResume() {
        super.onResume()
        // Reading the property forces the lazy viewModels delegate to create or fetch the
        // presenter; nothing else happens here.
        viewModel
    }

    fun initViewModel() {
        // Same as in onResume: only triggers the lazy lookup of viewModel.
        viewModel
    }

    /**
     * Logs the screen and reloads balance and priority data when stale. It recomputes the SOS and
     * rating state, queues badge updates and redraws the grid if its item list changed.
     */
    override fun onBindData() {
        logFragmentScreen("MainProfileFragment")
        val model = viewModel
        val balanceLoader = model.driverBalanceHelper
        // Reload once at least a minute has passed since lastUpdate; abs also triggers it when the
        // clock has moved back. For example, 30 s since the last load skips, while 90 s cancels
        // any running job and starts a new one.
        if (abs(System.currentTimeMillis() - balanceLoader.lastUpdate) >= TimeUnit.MINUTES.toMillis(1L)) {
            // Cancelling first means at most one balance load started from here runs at a time.
            balanceLoader.balanceJob?.cancel(null)
            balanceLoader.balanceJob = balanceLoader.scope.launch(block = LoadTask(balanceLoader, null, 6))
        }
        // Priority data is reloaded at most once per hour, measured from the stored
        // priorityLastLoad time. Within the hour, the cached totals from Prefs are copied into the
        // state instead, with 0 for any missing value.
        if (Features.isEnabled(Feature.AP_PRIORITY)) {
            if (abs(System.currentTimeMillis() - Prefs.priorityLastLoad.getLong()) >= TimeUnit.HOURS.toMillis(1L)) {
                val priorityJob = model.priorityJob
                // A finished or never-started job allows a new launch. An active one is left to
                // complete, so repeated binds do not stack loads.
                if (priorityJob == null || !priorityJob.isActive) {
                    model.priorityJob = model.launch(block = StateUpdateCoroutine(model, 1))
                }
            } else {
                // Only the two priority fields change; copy keeps the rest of the current state.
                model.setState(
                    model.requireState().copy(
                        totalPrioritySeconds = Prefs.priorityTotal.getOrDefault(0),
                        totalPriorityPercent = Prefs.priorityTotalProc.getOrDefault(0)
                    )
                )
            }
        }
        // withSosState runs on the current state, and its result is passed to withRatingState
        // before the combined state is set.
        model.setState(MainProfilePresenter.withRatingState(model.withSosState(model.requireState())))
        // Queues badge refreshes for exactly these seven menu item types.
        model.scheduleBadgeUpdate(
            arrayListOf(
                MenuItemType.ILS_ORDERS_POOL,
                MenuItemType.PRE_ORDERS_POOL,
                MenuItemType.ORDERS_AUCTION,
                MenuItemType.UPDATE,
                MenuItemType.WRITE_US,
                MenuItemType.CONTACT_US,
                MenuItemType.INTERVIEWS
            )
        )
        viewBinding?.priority?.isVisible = Features.isEnabled(Feature.AP_PRIORITY)
        // A full redraw happens only when the item list's hash differs from the last one seen.
        // bindView's per-row updates use notifyItemChanged instead.
        if (menuHash != menu_adapter.items.hashCode()) {
            menuHash = menu_adapter.items.hashCode()
            menu_adapter.notifyDataSetChanged()
        }
    }

    /**
     * Handles the result of the auction pool screen, which is started with request code 2153. On
     * RESULT_OK a MainActivity host switches its bottom navigation to a fixed item; any other host
     * or result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2153 && resultCode == Activity.RESULT_OK) {
            (activity as? MainActivity?)?.let {
                it.binding.bottomNavigation.selectedItemId = 2131362461
            }
        }
    }

    /**
     * Maps a channel by ordinal: 0 and 1 open ChatActivity with different chat type strings, and 2
     * opens the feedback dialog. Any other ordinal throws NoWhenBranchMatchedException. Reordering
     * SupportChannel's entries changes which screen each opens, and the same ordinals pick the
     * sheet labels in setListener.
     */
    fun openSupportChat(channel: SupportChannel) {
        // Without a host activity nothing is started.
        val host = activity ?: return
        when (channel.ordinal) {
            0 -> host.startActivity(
                Intent(host, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST")
            )

            1 -> host.startActivity(
                Intent(host, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE_STR", "OKK")
            )

            2 -> host.startActivity(
                Intent(host, SupportDialogActivity::class.java).putExtra("EXTRA_TYPE", "TYPE_FEEDBACK")
            )

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Redraws the screen from a full state: header content, balance, AP score, league, parking
     * position, priority, menu visibility, SOS button and progress indicators. Every view write is
     * null-safe, so a state that arrives after onDestroyView changes nothing.
     */
    override fun bindView(newState: Any) {
        // Any state other than MainProfileViewState throws ClassCastException.
        val state = newState as MainProfileViewState
        val mainModel = state.headerState
        val userInfo = state.driverBalance
        val status = state.sosState

        // Header: driver info shows the content, LoadingOne shows the connection error box and
        // LoadingTwo shows the spinner. Any other header state leaves these three views as they
        // were.
        when {
            mainModel is DriverInfoAction -> {
                viewBinding?.content?.visibility = View.VISIBLE
                viewBinding?.progress?.visibility = View.GONE
                viewBinding?.messageBox?.hide()

                // Обновляем инфу о пользователе
                val driver = mainModel.driverInfo
                viewBinding?.driverName?.let {
                    // An empty name falls back to the phone number. The stored DRIVER_ID follows
                    // in parentheses after "ID".
                    val userName = driver.name.ifEmpty {
                        driver.phone
                    }
                    it.text = userName + " (ID " + Prefs.getString("DRIVER_ID", "").orEmpty() + ")"
                }

                val carNumber = driver.autoNumber
                val experience = driver.franchRating
                // Splits the plate into number and region: first with the main pattern, then with
                // the fallback one. If neither matches, the whole text is the number and the
                // region is empty.
                val matcher = LicensePlates.pattern.matcher(carNumber)
                val carNumberPair: Pair<String?, String?> = if (matcher.matches()) {
                    Pair(matcher.group(1), matcher.group(2))
                } else {
                    val fallbackMatcher = LicensePlates.fallbackPattern.matcher(carNumber)
                    if (fallbackMatcher.matches()) {
                        Pair(fallbackMatcher.group(1), fallbackMatcher.group(2))
                    } else {
                        Pair(carNumber, "")
                    }
                }
                viewBinding?.licensePlate?.let { plate ->
                    val number = carNumberPair.first
                    val region = carNumberPair.second
                    // Nothing on the plate is updated when the number is null or empty, or when
                    // the plate view has no numberText. A group that took no part in a match comes
                    // back null.
                    if (number != null && number.isNotEmpty() && plate.numberText != null) {
                        // A missing or empty region hides both the region text and its divider; a
                        // present one shows both.
                        if (region != null && region.isNotEmpty()) {
                            plate.regionText?.text = region
                            plate.regionText?.visibility = View.VISIBLE
                            plate.divider?.visibility = View.VISIBLE
                        } else {
                            plate.regionText?.visibility = View.GONE
                            plate.divider?.visibility = View.GONE
                        }
                        // Letter groups of the number are drawn smaller than the digits
                        val letterGroups = HashSet<String>()
                        var chunk = ""
                        for (char in number.toCharArray()) {
                            if (Character.isDigit(char)) {
                                if (chunk.isNotEmpty()) {
                                    letterGroups.add(chunk)
                                    chunk = ""
                                }
                            } else {
                                chunk += char
                            }
                        }
                        // The loop only flushes a run when a digit follows it, so a trailing run
                        // is added here.
                        if (chunk.isNotEmpty()) {
                            letterGroups.add(chunk)
                        }
                        val numberView = plate.numberText!!
                        val builder = SpannableTextBuilder(numberView)
                        // Letter runs are drawn at 75% of the number's text size; for example, 40
                        // px text gives 30 px letters.
                        val size = (numberView.textSize * 0.75f).toInt()
                        builder.add(TextSpanRule(letterGroups.toTypedArray(), AbsoluteSizeSpan(size, false)))
                        builder.setText(number)
                    }
                }

                viewBinding?.carInfo?.let { carInfo ->
                    if (driver.franchRatingEn && experience > 0f) {
                        carInfo.visibility = View.VISIBLE
                        val carClass = driver.autoModel.substring(0, min(driver.autoModel.length, 20))
                        val carLabel = "($carClass)"
                        val text = Numbers.format(experience, 1, Locale.getDefault()) + " " + carLabel
                        val builder = SpannableTextBuilder(carInfo)
                        val size = (carInfo.textSize * 0.7).toInt()
                        builder.add(TextSpanRule(arrayOf(carLabel), AbsoluteSizeSpan(size, false)))
                        builder.setText(text)
                    } else {
                        carInfo.visibility = View.GONE
                    }
                }

                // With no cached image entry nothing is loaded, and the default avatar set in
                // onCreateView stays.
                val avaTar = filesRepository.imageCacheEntry
                if (avaTar != null) {
                    // Glide.with(this) ties the request to this fragment's lifecycle, so it stops
                    // when the fragment does. The image is cropped to a circle.
                    viewBinding?.avatar?.let { avatarView ->
                        Glide.with(this)
                            .load(FileImageModel(avaTar))
                            .placeholder(2131231393)
                            .error(2131231393)
                            .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
                            .into(avatarView)
                    }
                }
            }

            // Connection error: content and spinner are hidden and the message box is shown with
            // its action wired in onCreateView.
            mainModel == TextStyle.LoadingOne -> {
                viewBinding?.content?.visibility = View.GONE
                viewBinding?.progress?.visibility = View.GONE
                viewBinding?.messageBox?.show(MessageBoxType.CONNECTION_ERROR)
            }

            // Loading: only the spinner is visible.
            mainModel == TextStyle.LoadingTwo -> {
                viewBinding?.content?.visibility = View.GONE
                viewBinding?.progress?.visibility = View.VISIBLE
                viewBinding?.messageBox?.hide()
            }
        }

        // A null balance leaves the previous text and icon in place.
        if (userInfo != null) {
            val appFlavor = AppType.fromName(AppType.UNKNOWN, Prefs.getString("APP_TYPE", "UNKNOWN"))
            // Only the GRUZ category uses the warning style; all others go to the plain branch.
            val isBalanceInFuel = appFlavor.category in arrayOf(AppCategory.GRUZ)
            if (isBalanceInFuel) {
                // Negative: the warning is shown and the start icon cleared. Zero or more: the
                // warning is hidden and the icon set. Either way the text is formatted from the
                // absolute value, so -1500 is formatted from 1500 with the warning beside it.
                if (userInfo < 0) {
                    viewBinding?.balanceWarning?.visibility = View.VISIBLE
                    viewBinding?.balance?.clearStartDrawable()
                } else {
                    viewBinding?.balanceWarning?.visibility = View.GONE
                    viewBinding?.balance?.setIcon(2131231320)
                }

                viewBinding?.balance?.let {
                    val formatter = MoneyFormatter(abs(userInfo).toDouble())
                    formatter.showDecimals = false
                    it.text = formatter.format()
                }
            } else {
                // Other categories format the signed value, without decimals.
                viewBinding?.balance?.let {
                    val formatter = MoneyFormatter(userInfo.toDouble())
                    formatter.showDecimals = false
                    it.text = formatter.format()
                }
            }
        }
        // Score tint: 50 or below uses a fixed color. Scores from 51 to 75, and above 75, blend
        // the channels by how far the score is into that 25-point band.
        val score = state.apRating
        if (state.isApRatingVisible) {
            viewBinding?.score?.let { scoreView ->
                scoreView.visibility = View.VISIBLE
                scoreView.text = score.toString()

                val drawableColor = when {
                    score <= 50 -> ContextCompat.getColor(scoreView.context, 2131099830)

                    score <= 75 -> {
                        // For example, 55 gives fraction 0.2 and argb(255, 250, 84, 43). At 75 the
                        // fraction is 1, giving (250, 152, 0).
                        val fraction = (score - 50) / 25f
                        Color.argb(255, 250, (85 * fraction + 67).toInt(), ((1 - fraction) * 54).toInt())
                    }

                    else -> {
                        // For example, 80 gives fraction 0.2 and argb(255, 204, 161, 16). At 100
                        // the fraction is 1, giving (0, 200, 83).
                        val fraction = (score - 75) / 25f
                        Color.argb(
                            255,
                            ((1 - fraction) * 255).toInt(),
                            (48 * fraction + 152).toInt(),
                            (83 * fraction).toInt()
                        )
                    }
                }

                scoreView.setDrawableTint(
                    drawableColor
                )
            }
        } else {
            viewBinding?.score?.visibility = View.GONE
        }

        // League: the text color resource depends on whether the level is BASE or PRO_BREND, or
        // any other level. The icon is chosen by level ordinal 0 to 3; any other ordinal throws
        // NoWhenBranchMatchedException, so a new DriverLevel entry needs its own branch here.
        if (state.isRatingVisible) {
            viewBinding?.league?.visibility = View.VISIBLE
            viewBinding?.league?.text = state.rating.toString()

            val brand = state.ratingLevel
            val textColor = if (brand != LeagueBrand.BASE && brand != LeagueBrand.PRO_BREND) {
                2131100760
            } else {
                2131100759
            }

            viewBinding?.league?.setTextColor(ResourcesCompat.getColor(requireContext().resources, textColor, null))
            viewBinding?.league?.let {
                val drawableSkinId = when (brand.ordinal) {
                    0 -> 2131231334
                    1 -> 2131231332
                    2 -> 2131231335
                    3 -> 2131231333
                    else -> throw NoWhenBranchMatchedException()
                }
                it.setIcon(drawableSkinId)
            }
        } else {
            viewBinding?.league?.visibility = View.GONE
        }

        val parkingIncentiveData = state.profRateState
        // Parking position: left + 1 is the format argument of the line text, so 2 is shown as 3.
        // A negative top is shown as "?", and only the line text inside the parentheses is shrunk
        // to 70%.
        if (parkingIncentiveData is PointOffset) {
            viewBinding?.parkingIncentive?.let { incentiveView ->
                incentiveView.visibility = View.VISIBLE
                val lineText = incentiveView.context.getString(
                    2131953094,
                    parkingIncentiveData.left + 1
                )
                val position = parkingIncentiveData.top
                val currentColumn =
                    (if (position >= 0) position.toString() else "?") + " ($lineText)"
                val builder = SpannableTextBuilder(incentiveView)
                val size = (incentiveView.textSize * 0.7).toInt()
                builder.add(TextSpanRule(arrayOf(lineText), AbsoluteSizeSpan(size, false)))
                builder.setText(currentColumn)
            }
        } else {
            viewBinding?.parkingIncentive?.visibility = View.GONE
        }
        // Always written, even while the AP_PRIORITY flag keeps the view hidden.
        viewBinding?.priority?.text = "${state.totalPriorityPercent}%"

        // Обновляем меню, мягко
        val menuVisibilityMap = state.badges
        // Applies badge visibility row by row and notifies only the rows whose expanded value
        // changed, keeping the rest of the grid untouched.
        menu_adapter.items.forEachIndexed { index, item ->
            val visible: Boolean? = when (item) {
                is MenuEntry -> menuVisibilityMap[item.option]
                is MenuGroup -> {
                    // A group's children are set directly, with a missing key counting as false,
                    // and the group shows if at least one child does. For example, children false
                    // and true make the group true. Child changes alone notify nothing; only a
                    // flip of the group's own value does.
                    var anyVisible = false
                    for (child in item.options) {
                        val childVisible = menuVisibilityMap[child.option] == true
                        child.expanded = childVisible
                        if (childVisible) {
                            anyVisible = childVisible
                        }
                    }
                    anyVisible
                }

                else -> false
            }
            if (visible != null && item.expanded != visible) {
                item.expanded = visible
                menu_adapter.notifyItemChanged(index)
            }
        }

        // Shown for active or available SOS states and hidden for any other.
        viewBinding?.statusButton?.isVisible = status is SosStateActive || status is SosStateAvailable
        when (status) {
            is SosStateActive -> {
                // Built once: a 750 ms ARGB blend between two colors, reversing without end,
                // painted onto the status button through viewBinding.
                if (pulseAnimator == null) {
                    val colorFrom = ResourcesCompat.getColor(resources, 2131100793, null)
                    val colorTo = ResourcesCompat.getColor(resources, 2131100794, null)
                    pulseAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
                    pulseAnimator!!.duration = 750 // milliseconds
                    pulseAnimator!!.addUpdateListener { animator ->
                        viewBinding?.statusButton?.setBackgroundColor(animator.animatedValue as Int)
                    }
                    pulseAnimator!!.repeatMode = ValueAnimator.REVERSE
                    pulseAnimator!!.repeatCount = ValueAnimator.INFINITE
                }
                pulseAnimator?.start()
            }

            else -> {
                // Outside an active SOS state the pulse stops and the button returns to the
                // pulse's starting color.
                pulseAnimator?.cancel()
                viewBinding?.statusButton?.setBackgroundColor(ResourcesCompat.getColor(resources, 2131100793, null))
            }
        }

        // Separate from the header spinner; this one follows isLoadingProgressVisible only.
        viewBinding?.updateProgress?.isVisible = state.isLoadingProgressVisible

        // The break button's own loading indicator follows the state on every bind.
        if (state.isBreakButtonProgressVisible) {
            viewBinding?.breakButton?.showLoading()
        } else {
            viewBinding?.breakButton?.hideLoading()
        }
    }

    /**
     * Handles one-off presenter events; only MainProfileEvent subclasses are acted on. Navigation
     * branches use activity?., and Kotlin skips evaluating the Intent argument when activity is
     * null, so a detached fragment starts nothing.
     */
    override fun setListener(event: ViewEvent) {
        when (event) {
            is MainProfileEvent -> {
                when (event) {
                    is OpenAuctionOrders -> startActivityForResult(
                        Intent(
                            activity, PoolAuctionOrdersActivity::class.java
                        ), 2153
                    )

                    is OpenBalance -> activity?.startActivity(Intent(activity, BalanceActivity::class.java))
                    is OpenFuelCards -> activity?.startActivity(Intent(activity, FuelCardsActivity::class.java))
                    is OpenGeozone -> activity?.startActivity(Intent(activity, GeozoneActivity::class.java))
                    is OpenIlsOrders -> activity?.startActivity(
                        Intent(
                            activity, PoolILSOrdersActivity::class.java
                        )
                    )

                    is OpenOpenPool -> activity?.startActivity(Intent(activity, PoolOpenActivity::class.java))
                    is OpenPaidShifts -> activity?.startActivity(Intent(activity, PaidShiftsActivity::class.java))
                    is OpenPreOrders -> activity?.startActivity(
                        Intent(
                            activity, LorvoDexActivity::class.java
                        )
                    )

                    is OpenAppSettings -> activity?.startActivity(
                        Intent(
                            activity, AppSettingsActivity::class.java
                        )
                    )

                    is OpenTordeRel -> {
                        // TordeRel opens in self-check mode through the extra_self_check flag,
                        // started from the fragment's context.
                        context?.let {
                            val intent = Intent(
                                it, TordeRelActivity::class.java
                            ).also { intent ->
                                intent.putExtra("extra_self_check", true)
                            }
                            it.startActivity(intent)
                        }
                    }

                    is OpenBalanceTransfer -> activity?.startActivity(
                        Intent(
                            activity, BalanceTransferActivity::class.java
                        )
                    )

                    is OpenLeague -> activity?.startActivity(Intent(activity, LeagueActivity::class.java))
                    is OpenCreateOrder -> activity?.startActivity(
                        Intent(
                            activity, CreateOrderActivity::class.java
                        )
                    )

                    is OpenGfMotivation -> activity?.startActivity(
                        Intent(
                            activity, GFMotivationActivity::class.java
                        )
                    )

                    is OpenHeatMaps -> activity?.startActivity(Intent(activity, HeatMapsActivity::class.java))
                    is OpenPolls -> activity?.startActivity(Intent(activity, PollListActivity::class.java))
                    is OpenNewMotivation -> activity?.startActivity(
                        Intent(
                            activity, NewMotivationActivity::class.java
                        )
                    )

                    is OpenPartnersShops -> activity?.startActivity(
                        Intent(
                            activity, PartnersShopsActivity::class.java
                        )
                    )

                    is OpenSelectionSettings -> activity?.startActivity(
                        Intent(
                            activity, SelectionSettingsActivity::class.java
                        )
                    )

                    is OpenStatistics -> activity?.startActivity(
                        Intent(activity, StatisticsActivity::class.java)
                    )

                    is OpenQuanetro -> activity?.startActivity(
                        Intent(activity, QuanetroActivity::class.java)
                    )

                    is OpenViolations -> activity?.startActivity(
                        Intent(activity, ViolationsActivity::class.java)
                    )

                    is ShowInfoDialog -> {
                        // Built on first use and reused. The positive button goes to
                        // ActionCallback with this fragment; the negative one only closes.
                        if (primaryDialog == null) {
                            val builder = DialogBuilder(MessageDialog(requireActivity()), 5)
                            builder.title(2131952069)
                            builder.message(2131952241)
                            builder.positive(2131951714, ActionCallback(this, 3))
                            builder.negative(2131951675, null)
                            primaryDialog = builder.build()
                        }
                        primaryDialog?.display()
                    }

                    is VideoInstructionsAction -> {
                        val items = event.items
                        // The sheet is built from the items of the first such event only; later
                        // events reuse it and their items are not applied. Each item must be an
                        // EmptyState whose code is used as a string resource id; any other type
                        // throws ClassCastException.
                        if (actionSheet == null) {
                            activity?.let {
                                val builder = ListDialogBuilder(ListDialog(it), 8)
                                builder.items(items.map { item -> it.getString((item as EmptyState).code) })
                                (builder.dialog as ListDialog).builder.negative(2131951675, null)
                                builder.positive(2131951745, ActionCallback(this, 6))
                                actionSheet = builder.build()
                            }
                        }
                        actionSheet?.display()
                    }

                    is PhoneListEvent -> {
                        val items = event.phones
                        // A fresh sheet is built each time, listing phone names. The positive
                        // listener receives the whole phone list and the activity.
                        activity?.let {
                            val builder = ListDialogBuilder(ListDialog(it), 8)
                            builder.items(items.map { item -> item.name })
                            builder.positive(2131951674, SelectionDialogListener(this, items, it, 0))
                            (builder.dialog as ListDialog).builder.negative(2131951675, null)
                            val dialog = builder.build()
                            selectionSheet = dialog
                            dialog.display()
                        }
                    }

                    is ShowSupportOptions -> {
                        val title = event.title
                        val listOfItems = event.options
                        // No options: nothing happens. One option: its channel opens directly and
                        // the sheet is skipped, and the return leaves setListener at once.
                        if (listOfItems.isNotEmpty()) {
                            if (listOfItems.size == 1) {
                                openSupportChat(listOfItems.first().channel)
                                return
                            }
                            // Replaced on every multi-option event, even when the sheet already
                            // exists.
                            selectedItems = listOfItems
                            // Title and labels are set only when the sheet is first created.
                            // Channel ordinals 0, 1 and 2 map to strings, and any other ordinal
                            // throws.
                            if (sheetDialog == null) {
                                activity?.let {
                                    val builder = ListDialogBuilder(ListDialog(it), 8)
                                    val dialog = builder.dialog as ListDialog
                                    builder.title(title)
                                    val items = listOfItems.map { option ->
                                        val textRes = when (option.channel.ordinal) {
                                            0 -> 2131952725
                                            1 -> 2131953154
                                            2 -> 2131952041
                                            else -> throw NoWhenBranchMatchedException()
                                        }
                                        getString(textRes)
                                    }
                                    dialog.setItems(items)
                                    dialog.builder.negative(2131951675, null)
                                    builder.positive(2131951745, ActionCallback(this, 5))
                                    sheetDialog = builder.build()
                                }
                            }
                            // Clears any earlier selection, so each showing of the sheet starts
                            // with nothing selected.
                            sheetDialog?.let {
                                val adapter = it.adapter
                                adapter.selectedPosition = -1
                                adapter.notifyDataSetChanged()
                            }
                            sheetDialog?.display()
                        }
                    }

                    is GrantedEvent -> {
                        // Granted and rating-amount dialogs are built fresh each time and not
                        // stored, so onDestroyView does not dismiss them.
                        val dialog = MessageDialog(requireContext())
                        val builder = DialogBuilder(dialog, 5)
                        dialog.title = getString(2131953535)
                        val message = getString(2131953536)
                        builder.messageText(message)
                        builder.build()?.display()
                    }

                    is ShowRatingAmount -> {
                        val dialog = MessageDialog(requireContext())
                        val builder = DialogBuilder(dialog, 5)
                        dialog.title = getString(2131953535)
                        // The absolute amount, without decimals, fills the message format.
                        val formatter = MoneyFormatter(abs(event.value))
                        formatter.showDecimals = false
                        val message = getString(2131952570, formatter.format())
                        builder.messageText(message)
                        builder.build()?.display()
                    }

                    is ShowImage -> {
                        // Popup created once; each event only swaps its image resource before
                        // showing it.
                        if (imageDialog == null) {
                            imageDialog = ImagePopup(
                                requireContext()
                            )
                        }
                        imageDialog?.let {
                            (it.imageView as ImageView).setImageResource(event.imageRes)
                            it.show()
                        }
                    }

                    is OpenUrl -> {
                        // Tries in order: the in-app viewer when inApp is set, then a Custom Tab,
                        // then any ACTION_VIEW handler, then a toast. Each success returns before
                        // the next attempt.
                        val context = context ?: return
                        val url = event.url
                        if (event.inApp) {
                            // work with app as default view
                            WebViewSupport.prepare(context)
                            context.startActivity(
                                Intent(
                                    context, URLViewerActivity::class.java
                                ).apply {
                                    putExtra(
                                        "EXTRA_URL", url
                                    )
                                })
                            return
                        }

                        try {
                            // Custom Tab with sharing, bookmarks, downloads and side-sheet
                            // maximisation off, plus a custom close icon and toolbar color. Any
                            // exception, such as no app able to handle it, falls through to the
                            // next attempt.
                            val colorParams = CustomTabColorSchemeParams.Builder()
                                .setToolbarColor(ContextCompat.getColor(context, 2131099748))
                                .build()
                            CustomTabsIntent.Builder()
                                .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                                .setCloseButtonIcon(
                                    BitmapFactory.decodeResource(
                                        context.resources, 2131231172
                                    )
                                )
                                .setShowTitle(true)
                                .setDefaultColorSchemeParams(colorParams)
                                .setActivitySideSheetMaximizationEnabled(false)
                                .setBookmarksButtonEnabled(false)
                                .setDownloadButtonEnabled(false)
                                .build()
                                .launchUrl(context, Uri.parse(url))
                            return
                        } catch (ex: Exception) {
                        }

                        try {
                            // NEW_TASK lets the view intent start from a context that may not be
                            // an Activity.
                            context.startActivity(Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(url)))
                            return
                        } catch (ex: Exception) {
                        }

                        // Reached only when both the Custom Tab and the view intent threw.
                        Toaster.show(
                            context, Messages.openUrlFailed
                        )
                    }

                    is OpenVideoInstructions -> {
                        val context = context ?: return
                        // Any Throwable from starting the screen is ignored, so nothing is shown
                        // on failure.
                        try {
                            val intent = Intent(
                                context, VideoInstructionsActivity::class.java
                            )
                            context.startActivity(intent)
                        } catch (ex: Throwable) {
                        }
                    }

                    is RefreshMenu -> {
                        // Rebuilds the menu from scratch. menuHash is not updated here, so the
                        // next onBindData compares against the hash from before this rebuild.
                        menu_adapter.setItems(menu_adapter.buildMenuItems())
                    }

                    is ShowSettingsDialog -> {
                        // Built once with the context current at that time. The positive button
                        // goes to SettingsDialogListener holding that context.
                        if (errorDialog == null) {
                            context?.let {
                                val builder = DialogBuilder(MessageDialog(it), 5)
                                builder.title(2131951861)
                                builder.message(2131953432)
                                builder.positive(2131951745, SettingsDialogListener(it, 0))
                                builder.negative(2131951675, null)
                                errorDialog = builder.build()
                            }
                        }
                        errorDialog?.display()
                    }

                    is ShowConfirmDialog -> {
                        // Built once and reused; the positive button goes to ActionCallback with
                        // this fragment.
                        if (confirmDialog == null) {
                            val builder = DialogBuilder(MessageDialog(requireContext()), 5)
                            builder.title(2131951861)
                            builder.message(2131953159)
                            builder.positive(2131951723, ActionCallback(this, 4))
                            builder.negative(2131951675, null)
                            confirmDialog = builder.build()
                        }
                        confirmDialog?.display()
                    }

                    is OpenUpgrade -> AppHelpers.openUpdateScreen(requireActivity(), DeliverySpec.UPGRADE_APP, 0)

                    is ShowLogoutDialog -> {
                        // Built once and reused. It is not cancelable and carries a footnote, and
                        // its positive action is handed to DialogAction with this fragment and the
                        // activity.
                        activity?.let {
                            if (logoutDialog == null) {
                                val dialog = MessageDialog(it)
                                val builder = DialogBuilder(dialog, 5)
                                builder.title(2131952069)
                                builder.message(2131952003)
                                builder.positive(2131953627, DialogAction(3, this, it))
                                builder.negative(2131952904, null)
                                dialog.footnote = it.getString(2131951707)
                                dialog.cancelable = false
                                logoutDialog = builder.build()
                            }
                            logoutDialog?.display()
                        }
                    }

                    is ShowMessage -> {
                        // requireActivity throws IllegalStateException when the fragment is
                        // detached, while the two toast branches below return instead.
                        Toaster.show(requireActivity(), event.error)
                    }

                    is ShowToast -> {
                        val context = context ?: return
                        Toaster.show(
                            context, event.error
                        )
                    }

                    is ShowNotice -> {
                        // Passes a string resource id to the toaster rather than text.
                        val context = context ?: return
                        Toaster.show(
                            context, event.errorResId
                        )
                    }
                }
            }

            else -> Unit
        }
    }
}
