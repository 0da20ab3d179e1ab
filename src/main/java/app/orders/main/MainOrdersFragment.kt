/*
 * Builds the orders screen: a pager of child pages with tabs above it, inside a container padded
 * below the status bar and toolbar. onCreate fetches the settings before onCreateView runs.
 * onCreateView then hands this fragment to the pager adapter and to a type 0 PageSelectedListener,
 * which reads and updates selectedPage. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.orders.main

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.coroutine.PultSettings
import app.di.AppComponentHolder
import app.support.AddBankCardBinding
import app.util.AppUtils
import com.google.android.material.tabs.TabLayout
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MViewPager
import ui.base.BaseFragment

class MainOrdersFragment : BaseFragment() {

    /**
     * Stays null until onCreate, so reading pultSettings before then throws.
     */
    var viewModel: PultSettings? = null

    /** The settings under the name the pager adapter reads them by; set in onCreate. */
    val pultSettings: PultSettings
        get() = viewModel!!
    /**
     * Set only when all three views are found, and cleared in onDestroyView, so the null-checked
     * calls on it do nothing outside that span.
     */
    var binding: AddBankCardBinding? = null
    var pagerAdapter: OrdersPagerAdapter? = null

    /**
     * Выбранная страница пейджера
     */
    var selectedPage = 0

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "MainOrdersFragment")
    }

    /**
     * Results that reach this fragment are passed on to each child page in childFragmentManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { f ->
            f.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = AppComponentHolder.getAppComponent().pultSettingsProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_orders, container, false)
        // id первой не найденной view для текста ошибки
        var missingId = R.id.pager
        val pager = com.bumptech.glide.d_2.x<MViewPager>(root, R.id.pager)
        // Each view that is found moves missingId on to the next view to check, so the exception
        // below names the first lookup that returned null.
        if (pager != null) {
            missingId = R.id.tabs
            val tabs = com.bumptech.glide.d_2.x<TabLayout>(root, R.id.tabs)
            if (tabs != null) {
                missingId = R.id.tabs_container
                val tabsContainer = com.bumptech.glide.d_2.x<FrameLayout>(root, R.id.tabs_container)
                if (tabsContainer != null) {
                    binding = AddBankCardBinding(root as LinearLayout, pager, tabs, tabsContainer)
                    val toolbarHeight = resources
                        .getDimension(R.dimen.toolbar_height).toInt()
                    val context = requireContext()
                    val identifier = context.resources
                        .getIdentifier("status_bar_height", "dimen", "android")
                    // Uses the platform status_bar_height resource when getIdentifier finds it
                    // (non-zero). Otherwise, for an Activity, it uses the content view top minus
                    // the visible frame top, and anything else gets 0.
                    val statusBarHeight = if (identifier > 0) {
                        context.resources.getDimensionPixelSize(identifier)
                    } else if (context is Activity) {
                        val rect = Rect()
                        val window: Window = context.window
                        window.decorView.getWindowVisibleDisplayFrame(rect)
                        window.findViewById<View>(android.R.id.content).top - rect.top
                    } else {
                        0
                    }
                    // Clamps a negative fallback to 0. For example, a 63 px status bar and a 147
                    // px toolbar give 210 px of top padding.
                    val barHeight = statusBarHeight.coerceAtLeast(0) + toolbarHeight

                    binding?.container?.setPadding(0, barHeight, 0, 0)
                    // Uses childFragmentManager, so the pages are the fragments onActivityResult
                    // forwards to.
                    pagerAdapter = OrdersPagerAdapter(
                        this, childFragmentManager)
                    binding?.viewPager?.adapter = pagerAdapter
                    binding?.tabs?.setupWithViewPager(binding?.viewPager)
                    // Type 0 makes the listener treat its target as this fragment.
                    binding?.viewPager?.addOnPageChangeListener(PageSelectedListener(this, 0))
                    return binding?.root
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
