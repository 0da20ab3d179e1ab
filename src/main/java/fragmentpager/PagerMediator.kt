package fragmentpager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.insets.SettingsPagerAdapter

/**
 * Ties the settings pager to its fragments: only the page in view is resumed, the others are held
 * at STARTED. The adapter hooks it to the pager, to data changes and to the lifecycle.
 */
class PagerMediator {
    var adapter: Any? = null
    var pager: ViewPager2? = null
    var pageCallback: Any? = null
    var dataObserver: Any? = null
    var stateObserver: Any? = null

    /** Item id of the page last resumed; -1 before the first one. */
    var primaryItemId: Long = -1L

    /**
     * Resumes the current page and caps the others at STARTED. Nothing changes while state is
     * saved, while the pager scrolls, or when the current page is the one already resumed, unless
     * [dataSetChanged] says the pages themselves changed.
     */
    fun setDispatchEnabled(dataSetChanged: Boolean) {
        val adapter = adapter as? SettingsPagerAdapter ?: return
        val pager = pager ?: return
        if (adapter.fragmentManager.isStateSaved) return
        if (pager.scrollState != ViewPager2.SCROLL_STATE_IDLE) return
        val fragments = adapter.fragments
        if (fragments.size() == 0 || adapter.itemCount == 0) return
        val current = pager.currentItem
        if (current >= adapter.itemCount) return
        val currentId = adapter.getItemId(current)
        if (currentId == primaryItemId && !dataSetChanged) return
        val currentFragment = fragments.get(currentId)
        if (currentFragment == null || !currentFragment.isAdded) return
        primaryItemId = currentId

        val tx = adapter.fragmentManager.beginTransaction()
        var resumed: Fragment? = null
        for (i in 0 until fragments.size()) {
            val itemId = fragments.keyAt(i)
            val fragment = fragments.valueAt(i) ?: continue
            if (!fragment.isAdded) continue
            if (itemId != primaryItemId) {
                tx.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            } else {
                resumed = fragment
            }
            fragment.setMenuVisibility(itemId == primaryItemId)
        }
        if (resumed != null) {
            tx.setMaxLifecycle(resumed, Lifecycle.State.RESUMED)
        }
        if (!tx.isEmpty) {
            tx.commitNow()
        }
    }

    companion object {
        /** The pager whose inner list [view] is. */
        @JvmStatic
        fun pagerOf(view: RecyclerView): ViewPager2 {
            val parent = view.parent
            if (parent is ViewPager2) {
                return parent
            }
            throw IllegalStateException("Expected ViewPager2 instance. Got: $parent")
        }
    }
}
