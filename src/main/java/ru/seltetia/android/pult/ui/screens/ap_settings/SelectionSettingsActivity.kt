/*
 * Hosts the settings screen: a toolbar with refresh and close actions above a ViewPager2 of
 * settings pages. The screen may also have tabs. onCreate inflates the layout edge to edge and
 * wraps the required views in an AddBankCardBinding. It picks the title by build variant, fills
 * the pager from SettingsPagerAdapter and wires the tabs by hand, but only when tabCount is above
 * 1. Menu actions and isCurrentFragment assume that the fragment manager lists the pages in pager
 * order, so index n matches page n.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseActivity
import app.build.AppFlavor
import app.build.BuildVariantConfig
import app.support.AddBankCardBinding
import app.tabs.PagerTabSelectedListener
import app.tabs.TabsAdapterObserver
import app.tabs.TabsMediator
import app.tabs.TabsPageChangeCallback
import app.ui.insets.InsetsPaddingFunction
import app.ui.insets.PageChangeDispatcher
import app.ui.insets.SettingsPagerAdapter
import app.ui.options.BaseFragment
import app.util.AppUtils
import insets.InsetsUtils as WindowInsetsUtils
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import ru.seltetia.android.pult.R
import work.scheduling.WindowUtils

class SelectionSettingsActivity : BaseActivity(3) {

    /**
     * Fixed in init from the build variant: 1 for LUULUU and 2 otherwise. It decides whether tabs
     * are shown and wired.
     */
    val tabCount: Int
    lateinit var binding: AddBankCardBinding
    /**
     * Registered on the pager in onCreate and unregistered in onDestroy.
     */
    private lateinit var pagerCallback: PageChangeDispatcher

    init {
        tabCount = if (BuildVariantConfig.variant == AppFlavor.LUULUU) 1 else 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window draws under the system bars, and the insets listener set further down pads
        // the root.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val root = layoutInflater.inflate(R.layout.activity_selection_settings, null, false)

        // the pager, tabs, toolbar and app bar are required by the layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val pager = d_2.x(root, R.id.pager) as ViewPager2? ?: throw missingView(R.id.pager)
        val rootLayout = root as ConstraintLayout
        val tabLayout = d_2.x(root, R.id.tabLayout) as TabLayout? ?: throw missingView(R.id.tabLayout)
        val toolbar = d_2.x(root, R.id.toolbar) as MaterialToolbar? ?: throw missingView(R.id.toolbar)
        // appBarLayout is only checked for presence; it is not stored in the binding.
        if (d_2.x(root, R.id.appBarLayout) as AppBarLayout? == null) {
            throw missingView(R.id.appBarLayout)
        }
        binding = AddBankCardBinding(rootLayout, pager, tabLayout, toolbar)
        setContentView(binding.root)

        AppUtils.logActivityScreen(this, "SelectionSettingsActivity")
        AppUtils.logScreenOpen(this)

        WindowInsetsUtils.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingFunction(this, 0))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(
            if (BuildVariantConfig.variant == AppFlavor.UL_BIRZHA) R.string.select_settings_name else R.string.route_settings_name
        )
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        pagerCallback = PageChangeDispatcher(this, 0)
        val adapter = SettingsPagerAdapter(this, this)
        binding.pager.setAdapter(adapter)
        binding.pager.registerOnPageChangeCallback(pagerCallback)

        if (tabCount > 1) {
            // link the tabs with the pager and its adapter
            val layoutMediator = TabsMediator(binding.tabLayout, binding.pager, adapter::onTabCreated)
            // A mediator may be attached only once.
            if (layoutMediator.attached) {
                throw IllegalStateException("TabLayoutMediator is already attached")
            }
            // The pager's adapter was set above, so this adapter is non-null; attaching before
            // setAdapter would throw.
            layoutMediator.adapter = binding.pager.adapter
            val mediatorAdapter = layoutMediator.adapter
                ?: throw IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter")
            layoutMediator.attached = true
            // Pager swipes move the tab indicator, and tab taps move the pager, so the two stay in
            // step both ways.
            binding.pager.registerOnPageChangeCallback(TabsPageChangeCallback(binding.tabLayout))
            binding.tabLayout.addOnTabSelectedListener(PagerTabSelectedListener(binding.pager, 1))
            // The observer is registered on the pager's adapter so that changes to its data reach
            // the mediator.
            mediatorAdapter.registerAdapterDataObserver(TabsAdapterObserver(layoutMediator, 0))
            layoutMediator.populateTabs()

            // Moves the indicator to the current page with no offset, for example to tab 0 on
            // first launch.
            binding.tabLayout.setScrollPosition(binding.pager.currentItem, 0f, true)
            binding.tabLayout.visibility = View.VISIBLE
        } else {
            binding.tabLayout.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.fragment_settings, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.pager.unregisterOnPageChangeCallback(pagerCallback)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionRefresh) {
            // getOrNull returns null when no fragment sits at the current page's index, and
            // fragments that are not BaseFragment are skipped. With two pages on page 1,
            // fragments[1] is refreshed.
            val fragment = supportFragmentManager.fragments
                .getOrNull(binding.pager.currentItem)
            if (fragment is BaseFragment) {
                fragment.refreshData()
            }
        } else {
            // Any other item, including the toolbar's up arrow, closes the activity.
            this.finish()
        }

        return super.onOptionsItemSelected(item)
    }

    fun isCurrentFragment(fragment: Fragment): Boolean {
        // indexOf returns -1 for a fragment that is not in the list, and that never equals a page
        // index, so the result is false.
        return supportFragmentManager.fragments.indexOf(fragment) == binding.pager.currentItem
    }

    companion object {

        const val INITIAL_TAB = 0
    }
}
