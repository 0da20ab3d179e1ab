/*
 * Shows a league's prize table as swipeable pages with tabs. onCreate inflates the layout, checks
 * that each required view is present, builds the binding, then reads the driver's group, driver
 * position, group count and gifts map from the launching intent. It hands them to
 * PrizePagerAdapter on the ViewPager, and the TabLayout takes its tabs from the pager's pages. If
 * the group count is not positive, or the map is missing or empty, the screen closes at once. Any
 * menu item closes it too.
 */
package ru.seltetia.android.pult.ui.activity

import app.base.BaseActivity
import app.camera.BubbleBinding
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.PrizePagerAdapter
import app.util.AppUtils
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import insets.WindowInsetsHelper
import ru.seltetia.android.pult.R
import work.scheduling.WindowUtils

/**
 * Таблица призов лиги
 */
class LeaguePrizeTableActivity : BaseActivity(2) {
    /**
     * Assigned once in onCreate, and only after every required view has passed its check; reading
     * it earlier throws because it is lateinit.
     */
    lateinit var binding: BubbleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val view = layoutInflater.inflate(2131558453, null, false)
        // Находим обязательные view разметки, при отсутствии любой из них падаем
        var missingId = 2131363236
        // missingId is set just before each lookup, so when a cast result is null the exception at
        // the end names the view that failed.
        val viewPager = d_2.x(view, 2131363236) as ViewPager?
        if (viewPager != null) {
            val root = view as LinearLayout
            missingId = 2131363334
            val tabLayout = d_2.x(view, 2131363334) as TabLayout?
            if (tabLayout != null) {
                missingId = 2131363347
                val toolbar = d_2.x(view, 2131363347) as MaterialToolbar?
                if (toolbar != null) {
                    missingId = 2131363348
                    // The app bar only has to exist; it is not stored in the binding.
                    if ((d_2.x(view, 2131363348) as AppBarLayout?) != null) {
                        binding = BubbleBinding(3, root, viewPager, tabLayout, toolbar)
                        setContentView(root)
                        AppUtils.logActivityScreen(this, "LeaguePrizeTableActivity")

                        WindowInsetsHelper.setOnApplyWindowInsetsListener(
                            binding.rootBinding as LinearLayout,
                            InsetsPaddingListener(this, 8)
                        )

                        val intent = intent
                        // A default of -1 marks an absent group or position; the group is checked
                        // against count further down before it picks a page.
                        val currentGroup = intent.getIntExtra(EXTRA_DRIVER_GROUP_INT, -1)
                        val currentPosition = intent.getIntExtra(EXTRA_DRIVER_POSITION_INT, -1)
                        val count = intent.getIntExtra(EXTRA_TOTAL_GROUPS_COUNT_INT, 0)
                        val any = intent.getSerializableExtra(EXTRA_GIFTS_MAP)
                        // The safe cast turns a missing extra, or one that is not a HashMap, into
                        // null, which then takes the finish branch.
                        val map = any as? HashMap<*, *>

                        // Example: count 3 with a non-empty map builds the pages; count 0, or an
                        // empty map, closes the screen instead.
                        if (count > 0 && map != null && !map.isEmpty()) {
                            setSupportActionBar(binding.toolbar as MaterialToolbar)
                            val actionBar = supportActionBar
                            actionBar?.setTitle(R.string.label_title_leagues)
                            actionBar?.setDisplayHomeAsUpEnabled(true)
                            (binding.viewPager as ViewPager).adapter =
                                PrizePagerAdapter(this, count, currentGroup, currentPosition, map, supportFragmentManager)
                            (binding.tabLayout as TabLayout).setupWithViewPager(binding.viewPager as ViewPager)

                            // Example: with count 4, group 2 opens the third tab, while -1 or 4
                            // leave the pager on its default first page.
                            if (currentGroup >= 0 && currentGroup < count) {
                                (binding.viewPager as ViewPager).currentItem = currentGroup
                            }
                        } else {
                            finish()
                        }
                        // Both the shown path and the finishing path need this return; without it
                        // control would fall through to the throw.
                        return
                    }
                }
            }
        }
        // Reached only when one of the nested null checks fails; getResourceName turns the stored
        // id into a readable resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Every menu item, the home-as-up arrow included, closes the screen before the default
     * handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_DRIVER_GROUP_INT = "EXTRA_DRIVER_GROUP_INT"
        const val EXTRA_DRIVER_POSITION_INT = "EXTRA_DRIVER_POSITION_INT"
        const val EXTRA_TOTAL_GROUPS_COUNT_INT = "EXTRA_TOTAL_GROUPS_COUNT_INT"
        const val EXTRA_GIFTS_MAP = "EXTRA_GIFTS_MAP"
    }
}
