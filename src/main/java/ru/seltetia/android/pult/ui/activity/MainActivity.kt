/*
 * Hosts the main bottom-navigation screen. onCreate sends unregistered users to EnterActivity;
 * otherwise it inflates the layout, wires the nav items to showPage and passes any intent data to
 * the presenter's deep-link handler. showPage keeps one fragment per Badge, tagged with the badge
 * name, and onBackPressed and showBadge depend on that tag and item mapping. Lifecycle callbacks
 * feed the presenter: onResume and onPause toggle its subscribed flag, and onStart schedules
 * delayed presenter tasks once permissions are granted. The presenter calls back through the
 * MainView methods to show dialogs, badges and the video player, and the two update dialogs are
 * cached in fields until onDestroy dismisses them.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.base.BaseMvpActivity
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.time.TrueTimeClock
import databinding.NavHostLayoutBinding
import app.di3.DeviceUtils
import app.di.AppComponentHolder
import app.picker.MessageDialog
import app.support.TaggedAdapter
import app.form.DialogHelpers
import ui.base.MvpBaseFragment
import greetings.CongratulationDialog
import groups.AppGroupRegistry
import app.messages.SelectLayerFragment
import app.mvp.view.DialogsView as MainView
import app.common2.MapLayer
import monitor.StateMonitor
import moxy.presenter.InjectPresenter
import app.ui.callbacks.Badge
import app.ui.callbacks.IntentRouter as DeepLinkBroadcastReceiver
import app.ui.callbacks.MainActionCallback
import network.NetworkUtils
import app.orders.main.MainOrdersFragment
import permissions.PermissionType
import app.settings.AppSettings
import prefs.PreferenceState
import app.mainprofile.MainProfileFragment
import review.AppReviewFlowParams
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MainPresenter
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import ru.seltetia.android.pult.ui.screens.main.MainMessagesFragment
import tasks.MainPresenterTask
import app.util4.DisplaySettings
import app.util4.Toaster
import app.util.AppUtils
import app.bankcard.VideoWithUri
import view.hierarchy.ViewPaddingUtils
import work.scheduling.WindowUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Implements MainView so the presenter's viewState can reach the dialog, badge and video methods
 * below, and MvpBaseFragment tabs get the first chance to consume a back press.
 */
class MainActivity : BaseMvpActivity(2), MainView {

    /**
     * Registered in onCreate with the open-tab action filter and unregistered in onDestroy.
     */
    private val tabReceiver = DeepLinkBroadcastReceiver(this)
    /**
     * Assigned in onCreate only after the registration check passes; showPage, showBadge and
     * onBackPressed all read its navView.
     */
    lateinit var binding : NavHostLayoutBinding

    /**
     * Filled by moxy through MainActivity$$PresentersBinder, which refers to this field by the
     * name "presenter", so renaming it means changing the binder too.
     */
    @InjectPresenter
    lateinit var presenter: MainPresenter

    /**
     * Time of the last back press on the map tab. Starting at -1 makes the first press always show
     * the toast instead of exiting, because now - (-1) is larger than EXIT_INTERVAL.
     */
    private var exitTime = -1L
    private val TAG = "MainActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn edge to edge behind the system bars, and the screen stays on while this
        // window is shown.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.decorView
            .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        val ordersRepository = AppComponentHolder.appComponent.ordersRepositoryProvider.get()
        // An unregistered user gets EnterActivity in a cleared task, carrying this intent's data
        // so a pending deep link reaches it; the return skips all the setup below.
        if (!AppSettings.getBoolean("IS_REGISTERED", false)) {
            finish()
            startActivity(
                Intent(this, EnterActivity::class.java).setData(intent.data)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
            return
        }

        binding = NavHostLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AppUtils.logActivityScreen(this, "MainActivity")
        AppUtils.logScreenOpen(this)

        val contentView = findViewById<View>(R.id.overlay_container)

        contentView?.let {
            // Converts 50 dp to pixels and rounds to the nearest pixel: at density 2.0, 50 * 2 +
            // 0.5 = 100.5, which truncates to 100.
            ViewPaddingUtils.setElevation(it, (50 * resources.displayMetrics.density + 0.5f).toInt().toFloat())
        }

        // Any cargo vehicle type swaps the orders item's icon. The AppType comes from the stored
        // APP_TYPE name, with UNKNOWN passed in as the default.
        val cargoVehicleTypes = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
        val appType = AppType.findOrDefault(
            AppType.UNKNOWN, AppSettings.getString("APP_TYPE", AppType.UNKNOWN.name)
        )
        if (appType.vehicleType in cargoVehicleTypes) {
            binding.navView.menu.findItem(R.id.navigation_orders)
                .setIcon(getDrawable(R.drawable.ic_navigation_cargo))
        }

        // A menu id that matches no Badge is ignored, but the listener still returns true, so the
        // item is shown as selected.
        binding.navView.setOnItemSelectedListener { menuItem ->
            Badge.values().firstOrNull { it.menuId == menuItem.itemId }?.let {
                showPage(it)
            }
            true
        }

        // After recreation the restored fragments keep their shown or hidden state, so the last
        // open tab stays in front instead of being reset to the map.
        if (savedInstanceState == null) {
            showPage(Badge.MAP)
        }

        val filter = IntentFilter("ru.seltetia.android.pult.action.MAIN_ACTIVITY_OPEN_TAB")
        tabReceiver.register(this, filter)
        // True only on a fresh start when filterNewVideos finds new entries; onStart clears it and
        // schedules a presenter task, so it fires once.
        presenter.hasNewVideoInstructions = savedInstanceState == null &&
            AppUtils.filterNewVideos(
                presenter.videoInstructionInteractor.settingsProvider.getSettingsOrDefault()
                    .videoInstructions.videos.toList()
            ).isNotEmpty()
        val deeplinkUtils = presenter.deepLinkHandler
        // Handles a deep link from the launching intent; onNewIntent does the same for intents
        // delivered to the running instance.
        intent?.data?.let { deeplinkUtils.handleDeepLink(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val deeplinkUtils = presenter.deepLinkHandler
        intent.data?.let { deeplinkUtils.handleDeepLink(it) }
    }

    override fun onStart() {
        super.onStart()
        val permissionsHelper = delegate.pultPermissionsHelper
        val permissionsContext: Context = delegate.activity ?: com.bumptech.glide.c_2.context
        // True only if needsPermission returns false for every PermissionType.
        val allPermissionsGranted = PermissionType.values().none { permissionsHelper.needsPermission(permissionsContext, it) }

        val context = com.bumptech.glide.c_2.context
        val vpnConnected = NetworkUtils.isVpnConnected(NetworkUtils.getNetworkCapabilities(context))
        // At most one task is scheduled per onStart. The video-instruction task, after 2000 ms,
        // takes precedence. Otherwise the VPN task runs after 4000 ms, but only if a VPN is
        // connected and more than 10 minutes have passed since lastVpnWarningTime. Example: a
        // warning 5 minutes ago schedules nothing, while one 11 minutes ago schedules it and
        // resets the time.
        if (allPermissionsGranted) {
            if (presenter.hasNewVideoInstructions) {
                presenter.hasNewVideoInstructions = false
                app.utils.AppUtils.runOnMainDelayed(2000L, MainPresenterTask(presenter, 0))
            } else if (System.currentTimeMillis() - presenter.lastVpnWarningTime > TimeUnit.MINUTES.toMillis(10L) && vpnConnected) {
                presenter.lastVpnWarningTime = System.currentTimeMillis()
                app.utils.AppUtils.runOnMainDelayed(4000L, MainPresenterTask(presenter, 1))
            }
        }
        // Logged whenever a VPN is up, even when missing permissions block the scheduling above.
        if (vpnConnected) {
            AppUtils.log("MainPresenter", "Vpn connected")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // Each fragment is removed in its own transaction, with state loss allowed, because the
        // state may already be saved by this point.
        for (fragment in fragments) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        tabReceiver.unregister(this)
        // The cached update dialogs are dismissed so they do not outlive the activity's window.
        errorDialog?.dismiss()
        locationDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // The presenter's subscribed flag is false from onPause until the next onResume.
        presenter.subscribed = false
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribed = true
        // Badges are recounted each time the screen returns to the foreground.
        presenter.updateMessagesBadge()
        presenter.updateOrdersBadge()
        StateMonitor.instance.update(PreferenceState.current())

        val variant = BuildVariantConfig.variant
        if (variant == AppFlavor.SELTETIA) {
            // Shown at most once per install, because the flag is written before the dialog is
            // shown. The calendar uses the city time zone from the DeviceUtils settings when one
            // is set. On Android 13 and later it reads the network clock, which throws when no
            // network time is known; that case and older versions fall back to TrueTimeClock.
            if (!AppSettings.getBoolean("TEMP_23_FEBR_DIALOG_SHOWN", false)) {
                val softwareClock = DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz?.let { Calendar.getInstance(it) } ?: Calendar.getInstance()
                softwareClock.timeInMillis = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        SystemClock.currentNetworkTimeClock().millis()
                    } else {
                        TrueTimeClock.systemTimeMillis()
                    }
                } catch (e: Throwable) {
                    TrueTimeClock.systemTimeMillis()
                }
                // Calendar.MONTH is zero-based, so it is compared with the FEBRUARY constant
                // rather than a literal month number.
                if (softwareClock[Calendar.MONTH] == Calendar.FEBRUARY && softwareClock[Calendar.DAY_OF_MONTH] == 23) {
                    AppSettings.setBoolean("TEMP_23_FEBR_DIALOG_SHOWN", true)
                    presenter.viewState.show23FebruaryDialog()
                }
            }
        }

        // Uses the same time-zone and clock fallback as above, for either of the two listed
        // flavors.
        if (DeviceUtils.containsEnum(variant, arrayOf(AppFlavor.SELTETIA,
            AppFlavor.CITYMOBIL))) {
            val softwareClock = DeviceUtils.instance?.getSettingsOrDefault()?.localCityTmz?.let { Calendar.getInstance(it) } ?: Calendar.getInstance()
            softwareClock.timeInMillis = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    SystemClock.currentNetworkTimeClock().millis()
                } else {
                    TrueTimeClock.systemTimeMillis()
                }
            } catch (e: Throwable) {
                TrueTimeClock.systemTimeMillis()
            }
            val currentYear = softwareClock[Calendar.YEAR]
            val currentMonth = softwareClock[Calendar.MONTH]
            val currentDay = softwareClock[Calendar.DAY_OF_MONTH]
            // The flag key is keyPrefix plus the year, so the dialog can appear once per year, and
            // only in January up to day 10: day 10 passes, day 11 fails. enableFor runs before the
            // dialog is shown.
            val tempDialogShown = AppSettings.tempNewYearDialogShown
            if (!AppSettings.getBoolean(tempDialogShown.keyPrefix + currentYear, false)
                && (currentMonth == Calendar.JANUARY && currentDay <= 10)
            ) {
                tempDialogShown.enableFor(currentYear.toString())
                presenter.viewState.showNewYearDialog()
            }
        }
    }

    override fun onBackPressed() {
        // An open layer picker is closed first by hiding it, and that consumes the back press.
        val selectFragment = supportFragmentManager.fragments.firstOrNull { it is SelectLayerFragment }
        if (selectFragment != null && selectFragment.isVisible) {
            supportFragmentManager.fragments.firstOrNull { it is SelectLayerFragment }?.let { fragment ->
                supportFragmentManager.beginTransaction().disallowAddToBackStack()
                    .hide(fragment).commitAllowingStateLoss()
            }
            return
        }
        // If the selected item maps to no Badge, the default back handling runs.
        val badge = Badge.values().firstOrNull { it.menuId == binding.navView.selectedItemId }
        if (badge == null) {
            super.onBackPressed()
            return
        }

        // Finds the visible tab through the badge-name tag that showPage gave it; that fragment
        // may consume back through isBackHandled.
        val currentScreen = supportFragmentManager.fragments.firstOrNull { it.tag == badge.name }
        if (currentScreen is MvpBaseFragment && currentScreen.isVisible && currentScreen.isBackHandled()) {
            // handled inside child fragments
            return
        }

        // On any other tab, back returns to the map. Setting selectedItemId fires the item
        // listener, which calls showPage(MAP).
        if (badge != Badge.MAP) {
            binding.navView.selectedItemId = R.id.navigation_main
            return
        }

        // A second press within EXIT_INTERVAL exits. Example: presses at 0 ms and 1500 ms exit;
        // presses at 0 ms and 2500 ms show the toast again and reset exitTime.
        if (System.currentTimeMillis() - exitTime > EXIT_INTERVAL) {
            exitTime = System.currentTimeMillis()
            Toaster.show(this, R.string.press_again_to_exit)
        } else {
            super.onBackPressed()
        }
    }

    override fun show23FebruaryDialog() {
        CongratulationDialog(this).dialog.show()
    }

    override fun showNewYearDialog() {
        TaggedAdapter(this).dialog.show()
    }

    override fun showWhatNew() {
        val groups = AppGroupRegistry.groups
        // The key joins a fixed prefix with the AppType's string form, so it is marked once per
        // app type, and it is marked before any dialog appears.
        val key = "NEW_FEATURES_DIALOG_SHOWN_409" +
            AppType.findOrDefault(
                AppType.UNKNOWN, AppSettings.getString(
                    "APP_TYPE", AppType.UNKNOWN.name))
        if (!AppSettings.getBoolean(key, false)) {
            AppSettings.setBoolean(key, true)

            val vehicleType =
                AppType.findOrDefault(
                    AppType.UNKNOWN, AppSettings.getString(
                        "APP_TYPE", AppType.UNKNOWN.name)).vehicleType
            // the group filter currently lets no group through
            val filteredGroups = groups.filter { false }

            if (filteredGroups.isNotEmpty()) {
                val appType = AppType.findOrDefault(
                    AppType.UNKNOWN, AppSettings.getString(
                        "APP_TYPE", AppType.UNKNOWN.name))
                var appGroupData = filteredGroups.firstOrNull { group ->
                    group.appType == appType
                }
                if (appGroupData != null) {
                    AppReviewFlowParams(this, appGroupData.items).show()
                } else {
                    appGroupData = filteredGroups.firstOrNull { group ->
                        group.appType == AppType.UNKNOWN
                    }
                    if (appGroupData != null) {
                        AppReviewFlowParams(this, appGroupData.items).show()
                    }
                }
            }
        }
    }

    /**
     * Both dialogs are built on the first request, reused on later ones and dismissed in
     * onDestroy.
     */
    private var locationDialog: MessageDialog? = null
    private var errorDialog: MessageDialog? = null

    override fun showUpdateAvailableDialog() {
        // Building only while the field is null means repeated update notices show the same dialog
        // instead of stacking new ones.
        if (errorDialog == null) {
            val dialogConfig = TaggedAdapter(MessageDialog(this), 5)
            dialogConfig.setContentLayout(R.layout.message_vertical_dialog)
            dialogConfig.setSecondaryButton(R.string.update,
                MainActionCallback(this, 2))
            dialogConfig.setPrimaryButton(R.string.close, null)
            errorDialog = dialogConfig.buildDialog()
        }
        errorDialog?.show()
    }

    override fun showUpdateDownloadedDialog() {
        if (locationDialog == null) {
            val dialogConfig = TaggedAdapter(MessageDialog(this), 5)
            dialogConfig.setSecondaryButton(
                DialogHelpers.applyDimensions(
                    R.string.update_downloaded,
                    dialogConfig, R.string.update_downloaded_button, R.string.restart
                ), MainActionCallback(
                    this, 0
                )
            )
            dialogConfig.setPrimaryButton(R.string.close, null)
            locationDialog = dialogConfig.buildDialog()
        }
        locationDialog?.show()
    }

    override fun showBadge(fragment: Badge, text: String) {
        // The when is exhaustive over the four Badge values, so adding a Badge will not compile
        // until it is mapped here.
        val itemId: Int = when (fragment) {
            Badge.ORDERS -> R.id.navigation_orders
            Badge.MESSAGES -> R.id.navigation_messages
            Badge.PROFILE -> R.id.navigation_profile
            Badge.MAP -> R.id.navigation_main
        }
        val badgeDrawable = binding.navView.getOrCreateBadge(itemId)
        // An empty text hides the badge but leaves it attached for later calls.
        if (text.isNotEmpty()) {
            badgeDrawable.isVisible = true
            // Material 1.4 badges show a number or a plain dot: a count like "42" is shown, a
            // pair like "3/2" shows as a dot.
            text.toIntOrNull()?.let { badgeDrawable.number = it } ?: badgeDrawable.clearNumber()
        } else {
            badgeDrawable.isVisible = false
        }
    }

    override fun showOrder(videoData: VideoWithUri) {
        val interactor = presenter.videoInstructionInteractor
        // The video's status is stored through the DAO, keyed by file name, before the player
        // activity starts.
        interactor.videoRepository.dao.setStatus(videoData.video.fileName, 1.toByte())
        startActivity(
            Intent(this, VideoPlayerActivity::class.java)
                .putExtra("extra_uri", videoData.uri)
        )
    }

    fun setMapLayer(layer: MapLayer) {
        // Does nothing while no map fragment has been added.
        val currentScreen = supportFragmentManager.fragments.firstOrNull { it is MainMapFragment }
        if (currentScreen is MainMapFragment) {
            currentScreen.presenter.setLayer(layer)
        }
    }

    fun showPage(badge : Badge) {
        AppUtils.log(TAG, "show page $badge")

        // The first visit adds the badge's fragment to R.id.container, and later visits only show
        // it, so its state survives tab switches.
        val currentScreen = supportFragmentManager.findFragmentByTag(badge.name)
        if (currentScreen != null) {
            supportFragmentManager.beginTransaction().show(currentScreen).commitAllowingStateLoss()
        } else {
            val fragment = (
                    when (badge) {
                        Badge.MAP -> {
                            MainMapFragment()
                        }
                        Badge.ORDERS -> {
                            MainOrdersFragment()
                        }
                        Badge.MESSAGES -> {
                            MainMessagesFragment()
                        }
                        Badge.PROFILE -> {
                            MainProfileFragment()
                        }
                    }
                    )
            supportFragmentManager.beginTransaction().add(R.id.container, fragment, badge.name).commitAllowingStateLoss()
        }
        // Hides every other visible fragment, including a visible layer picker, since its tag
        // differs from any badge name.
        val fragments = supportFragmentManager.fragments.filter { it.tag != badge.name && it.isVisible }
        for (fragment in fragments) {
            supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }

        // Runs after every page switch and from refreshOverlays.
        updateSystemBars()
    }

    /** The map's overlays (the order-status panel) changed: the system bars are fitted again. */
    fun refreshOverlays() {
        updateSystemBars()
    }

    fun updateSystemBars() {
        // Runs only on Android 15 and later with a light theme, posting the bar work to the main
        // thread 250 ms later through MainActionCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !DisplaySettings.isNightMode(this)) {
            app.utils.AppUtils.runOnMainDelayed(250L, MainActionCallback(this, 1))
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Milliseconds allowed between two back presses on the map tab for the second one to exit.
         */
        private const val EXIT_INTERVAL = 2000
    }
}
