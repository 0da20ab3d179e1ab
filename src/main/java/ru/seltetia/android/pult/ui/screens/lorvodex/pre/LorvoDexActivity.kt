/*
 * Builds the pre-order screen by hand from an inflated layout, then decides from the current time
 * whether booking is open. It reads the city time zone and a network-backed clock; if booking is
 * closed it fills the message box and stops, leaving the pager without an adapter and the tabs
 * unlinked. Otherwise the pager gets a LorvoDexPagerAdapter, given an intent filter on a fresh
 * start, and the tabs are linked or hidden by the checklist setting. The options menu shows the
 * filter item on page 0 and the information item on page 1, and the filter item passes the filter
 * choices to the current LorvoDexFragment's view state.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.pre

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import analytics.ScreenLogger
import app.base.BaseActivity
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.di3.DeviceUtils
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.maps.util.MediaCompatHelper
import insets.InsetsHelper
import app.model.DateSelection
import app.nav.ActivityBinding2
import app.orders.main.PageSelectedListener
import app.picker.MessageDialog
import app.lorvodex.LorvoDexPagerAdapter
import app.time.TrueTimeClock
import app.ui.insets.InsetsPaddingFunction
import app.ui.picker.MessageType
import colors.ColorResolver
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import java.util.TimeZone
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MMessageBox
import work.scheduling.WindowUtils

class LorvoDexActivity : BaseActivity(2) {
    var _binding: ActivityBinding2? = null
    /**
     * Throws if read before onCreate has set _binding.
     */
    val binding get() = _binding!!

    var pultSettings: PultSettings? = null
    var messageDialog: MessageDialog? = null
    var menu: Menu? = null
    /**
     * Replaced in onCreate by featurePreOrdersChecklistEnabled from the settings.
     */
    var checklistEnabled: Boolean = true
    var pendingFilter: Pair<Boolean?, Long?> = Pair<Boolean?, Long>(false, -1L)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is not fitted to the system bars, so the insets listener set up further down
        // handles the padding for the root.
        WindowUtils.setDecorFitsSystemWindows(getWindow(), false)
        val appSettings = AppComponentHolder.getAppComponent().cryptoProvider
            .get() as PultSettings?
        this.pultSettings = appSettings
        this.checklistEnabled = appSettings!!.settingsOrDefault!!.featurePreOrdersChecklistEnabled

        val view = layoutInflater.inflate(2131558467, null, false)
        // Reports the first required child view that the layout lacks
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )
        // Each required child is looked up by id; a missing one throws a NullPointerException
        // whose message carries that id's resource name.
        val messageBox = d_2.x(view, 2131363167) as MMessageBox? ?: throw missingView(2131363167)
        val pager = d_2.x(view, 2131363236) as ViewPager? ?: throw missingView(2131363236)
        val root = view as ConstraintLayout
        val tabs = d_2.x(view, 2131363334) as TabLayout? ?: throw missingView(2131363334)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: throw missingView(2131363347)
        // The app bar is only checked for presence and is not kept in the binding.
        if (d_2.x(view, 2131363348) as AppBarLayout? == null) {
            throw missingView(2131363348)
        }
        _binding = ActivityBinding2(root, messageBox, pager, tabs, toolbar, 2)
        setContentView(root)
        ScreenLogger.logActivityScreen(
            this,
            "OrdersPoolPreActivity"
        )
        ScreenLogger.logScreenOpen(this)
        InsetsHelper.setInsetsListener(
            binding.root as ConstraintLayout,
            InsetsPaddingFunction(this, 18)
        )

        setSupportActionBar(binding.toolbar as MaterialToolbar)
        getSupportActionBar()?.setTitle(R.string.pre_orders_toolbar_title)
        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)

        val settings = this.pultSettings!!.settingsOrDefault
        // The city time zone from the settings is used when it is set; otherwise the device
        // default applies.
        val timeZone = DeviceUtils.pultSettings?.settingsOrDefault
            ?.localCityTmz
            ?: TimeZone.getDefault()
        val calendar = Calendar.getInstance(timeZone)

        var now: Long
        try {
            // On Android 13 and above the system network clock is tried first; it can throw when
            // no network time is available, and any throw falls back to TrueTimeClock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                now = SystemClock.currentNetworkTimeClock().millis()
            } else {
                now = TrueTimeClock.now()
            }
        } catch (e: Throwable) {
            now = TrueTimeClock.now()
        }
        calendar.setTimeInMillis(now)

        // When booking is closed at this moment, the message box explains the allowed time range
        // and setup stops, so the pager gets no adapter and the tabs stay unlinked.
        if (!settings!!.isBookOrdersEnabledAt(calendar)) {
            (binding.messageBox as MMessageBox).putMessage(
                MessageType.CUSTOM,
                getString(R.string.order_book_disabled),
                message = getString(
                    R.string.order_book_disabled_description,
                    this.pultSettings!!.settingsOrDefault!!
                        .bookOrdersEnabledTimeRangeText
                ),
                iconRes = R.drawable.ic_new_booking_order_warn,
                iconColor = ColorResolver.getColor(
                    this,
                    R.color.booking_warn_color
                ),
            )
            (binding.messageBox as MMessageBox).showState(MessageType.CUSTOM)
            return
        }
        // Only a fresh start reads the intent filter; after recreation the adapter is given null.
        val filter = if (savedInstanceState == null) {
            getIntent().getParcelableExtra<Parcelable>("EXTRA_ORDERS_FILTER") as? DateSelection
        } else {
            null
        }
        (binding.pager as ViewPager).setAdapter(
            LorvoDexPagerAdapter(
                this,
                getSupportFragmentManager(),
                filter
            )
        )
        (binding.pager as ViewPager).addOnPageChangeListener(PageSelectedListener(this, 1))
        // Without the checklist feature the tabs are hidden instead of being
        // linked to the pager.
        if (this.checklistEnabled) {
            (binding.tabs as TabLayout).setupWithViewPager(binding.pager as ViewPager)
        } else {
            (binding.tabs as TabLayout).setVisibility(View.GONE)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The information dialog is dismissed here so it is not left showing when the activity is
        // destroyed.
        if (this.messageDialog != null) {
            this.messageDialog!!.dismiss()
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_pre_orders, menu)
        // Sets item visibility for the page shown at the moment the menu is created.
        updateMenuVisibility((binding.pager as ViewPager).getCurrentItem())
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Position 0 shows only the filter item, position 1 only the information item, and any other
     * position, such as 2, hides both; before the menu exists this does nothing.
     */
    fun updateMenuVisibility(position: Int) {
        if (this.menu != null) {
            val item =
                this.menu!!.findItem(R.id.menu_preorder_filter)
            if (item != null) {
                item.setVisible(position == 0)
            }
        }
        if (this.menu != null) {
            val item2 =
                this.menu!!.findItem(R.id.menu_preorder_information)
            if (item2 != null) {
                item2.setVisible(position == 1)
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.menu_preorder_information -> {
                // The dialog is built on the first tap and then reused for later taps.
                if (this.messageDialog == null) {
                    val builder = DialogBuilder(MessageDialog(this), 5)
                    builder.setTitle(R.string.info)
                    builder.setMessage(R.string.pre_order_information_description)
                    builder.setSecondaryButton(R.string.close, null)
                    this.messageDialog = builder.create()
                }
                if (this.messageDialog != null) {
                    this.messageDialog!!.showDialog()
                }
            }

            R.id.menu_preorder_filter -> {
                val position = (binding.pager as ViewPager).getCurrentItem()
                // The fragment at the pager's position in the manager's list is taken. If there is
                // no fragment at that index, or it is not a LorvoDexFragment, the tap does
                // nothing.
                val activeFragment =
                    getSupportFragmentManager()
                        .fragments
                        .getOrNull(position)
                if (activeFragment is LorvoDexFragment) {
                    val presenter = activeFragment.presenter
                    val viewState = presenter.getViewState()
                    // indexOf gives -1 when the current filter is not in the offered list.
                    val index = MediaCompatHelper.enabledFeatures().indexOf(presenter.filter)
                    val titles = MediaCompatHelper.enabledFeatures().map { it.titleRes }
                    viewState.updateItems(index, titles)
                }
            }

            else -> finish()
        }
        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item)
    }
}
