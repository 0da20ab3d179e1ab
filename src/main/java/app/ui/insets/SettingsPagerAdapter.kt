/*
 * Drives a RecyclerView-based pager whose pages are fragments created per position and managed
 * through hand-built FragmentManager transactions. Binding records item id to container view id in
 * holderItemIds, creates the fragment if absent, and attaches its view once the container is in
 * the window; updateFragments then removes fragments whose ids fell out of range or lost their
 * container. Removing a page whose id is still in range saves its instance state into savedStates,
 * which a later bind feeds to the new fragment. Attachment to the RecyclerView creates a
 * PagerMediator and registers page, data and lifecycle observers for it, and detachment
 * unregisters all three.
 */
package app.ui.insets

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

import app.di3.DeviceUtils
import app.maps.util.AppType
import app.maps.util.VehicleType
import app.settings.AppSettings
import app.ui.LifecycleObserverWrapper

import checks.Checks

import androidx.collection.LongSparseArray
import collection.WeakReferenceIterator
import androidx.collection.ArraySet

import dataobservers.DataObserver

import errors.Errors

import fragmentpager.AttachCallback
import fragmentpager.CallbackHolder
import fragmentpager.ItemHolder
import fragmentpager.PagerMediator

import stateobservers.StateObserver

import java.util.concurrent.CopyOnWriteArrayList

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.ap_settings.SelectionSettingsActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzTomorrowFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.taxi.APSettTaxiReservationFragment
import ru.seltetia.android.pult.ui.screens.ap_settings.v2.APSettTaxiFragmentV2

/**
 * Pager adapter for the AP-settings screen. Each page hosts a fragment that is added,
 * attached to its container and removed by hand, keeping saved states of removed pages.
 */
class SettingsPagerAdapter(
    val selectionActivity: SelectionSettingsActivity,
    activity: SelectionSettingsActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Manager and lifecycle come from the second constructor argument, while the page count comes
     * from selectionActivity.
     */
    val fragmentManager: FragmentManager = activity.supportFragmentManager
    val lifecycle: Lifecycle = activity.lifecycle

    /** Fragments by item id. */
    val fragments: LongSparseArray<Fragment> = LongSparseArray()

    /**
     * Written when an in-range page is removed and read back into a newly created fragment on
     * bind; an id that leaves the range loses its entry.
     */
    val savedStates: LongSparseArray<Fragment.SavedState?> = LongSparseArray()

    // Item id -> id of the container view it is bound to.
    val holderItemIds: LongSparseArray<Int> = LongSparseArray()

    /**
     * Must stay empty: each transaction path throws if it finds any listener before starting.
     */
    val callbacks: CallbackHolder = CallbackHolder().apply { listeners = CopyOnWriteArrayList() }
    /**
     * While true, updateFragments only drops out-of-range ids and leaves needsUpdate set.
     */
    var reorderPending: Boolean = false
    /**
     * Set when a removal is deferred because state is saved; updateFragments does nothing until it
     * is true.
     */
    var needsUpdate: Boolean = false

    /**
     * Non-null only between onAttachedToRecyclerView and onDetachedFromRecyclerView;
     * bindFragmentToHolder dereferences it with !!.
     */
    var mediator: PagerMediator? = null

    /**
     * Fixed at construction from the stored app type; chooses both the fragment classes per page
     * and the second tab title.
     */
    val taxiMode: Boolean

    init {
        // Calls the superclass directly because this class's own setHasStableIds always throws.
        super.setHasStableIds(true)
        val type = AppType.findOrDefault(
            AppType.UNKNOWN,
            AppSettings.getString("APP_TYPE", "UNKNOWN")
        ).vehicleType
        // Taxi or either listed tow-truck type selects taxi mode, so tow trucks also get the taxi
        // fragments and the reservation tab.
        taxiMode = type == VehicleType.TAXI || DeviceUtils.containsEnum(
            AppType.findOrDefault(AppType.UNKNOWN, AppSettings.getString("APP_TYPE", "UNKNOWN")).vehicleType,
            arrayOf(VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
        )
    }

    /**
     * @param itemId item id of a page
     */
    fun isValidItemId(itemId: Long): Boolean {
        // Ids equal positions, so an id is valid exactly when it lies in 0 until the tab count;
        // e.g. with 2 tabs ids 0 and 1 pass and 2 fails.
        return itemId in 0..<getItemCount()
    }

    fun updateFragments() {
        // Returns early while state is saved, since commits are then not allowed; needsUpdate
        // stays set so a later call retries.
        if (!needsUpdate || fragmentManager.isStateSaved()) {
            return
        }
        val toRemove = ArraySet<Long>(0)
        for (ix in 0..<fragments.size()) {
            val itemId = fragments.keyAt(ix)
            // First pass: out-of-range ids are queued and their container mapping dropped at once.
            if (!isValidItemId(itemId)) {
                toRemove.add(itemId)
                holderItemIds.remove(itemId)
            }
        }
        if (!reorderPending) {
            needsUpdate = false
            for (ix in 0..<fragments.size()) {
                val itemId = fragments.keyAt(ix)
                // Second pass: a fragment with no recorded container is queued unless its view is
                // still inside some parent.
                if (holderItemIds.indexOfKey(itemId) < 0) {
                    val f: Fragment? = fragments.get(itemId)
                    if (f?.getView() != null && f.getView()!!.getParent() != null) {
                        continue
                    }
                    toRemove.add(itemId)
                }
            }
        }
        run {
            // Removal waits until both passes finish, because removeFragment deletes from
            // fragments, which the loops index by position.
            val iterator = WeakReferenceIterator(toRemove)
            while (iterator.hasNext()) {
                removeFragment(iterator.next() as Long)
            }
        }
    }

    fun findItemIdAt(position: Int): Long? {
        var itemId: Long? = null
        for (ix in 0..<holderItemIds.size()) {
            if (holderItemIds.valueAt(ix) == position) {
                // Callers pass a container view id; the scan fails if two item ids share one
                // container and returns null when none matches.
                check(itemId == null) { "Design assumption violated: a ViewHolder can only be bound to one item at a time." }
                itemId = holderItemIds.keyAt(ix)
            }
        }
        return itemId
    }

    fun bindFragmentToHolder(holder: ItemHolder) {
        // Precondition: onBindViewHolder already stored a fragment for this holder's id.
        val fragment: Fragment = checkNotNull(fragments.get(holder.itemId)) {
            "Design assumption violated."
        }
        val container = holder.itemView as FrameLayout
        val view = fragment.getView()
        // A view on a fragment that is not added is treated as impossible and throws before any
        // branch runs.
        if (!fragment.isAdded() && view != null) {
            throw IllegalStateException("Design assumption violated.")
        }
        // Cases: added without a view waits for it through an AttachCallback; added with a view in
        // another parent is moved here; added with a parentless view is attached directly; not
        // added is added now unless state is saved, in which case binding waits on the lifecycle.
        if (fragment.isAdded() && view == null) {
            fragmentManager.registerFragmentLifecycleCallbacks(AttachCallback(this, fragment, container), false)
        } else if (fragment.isAdded() && view!!.getParent() != null) {
            if (view.getParent() !== container) {
                attachView(view, container)
            }
        } else if (fragment.isAdded()) {
            attachView(view!!, container)
        } else if (!fragmentManager.isStateSaved) {
            // Registered before the add so the callback is in place when commitNow creates the
            // fragment's view.
            fragmentManager.registerFragmentLifecycleCallbacks(AttachCallback(this, fragment, container), false)
            // No event listeners are expected to be registered.
            val postEvents = ArrayList<Any?>()
            val listenerIterator = callbacks.listeners.iterator()
            if (listenerIterator.hasNext()) {
                throw Errors.unexpectedElement(listenerIterator)
            }
            try {
                // Hidden menu and a STARTED cap keep the new page from acting as the current one;
                // this transaction never moves it to RESUMED.
                fragment.setMenuVisibility(false)
                val tx = fragmentManager.beginTransaction()
                // Container id 0 adds the fragment without a container, so the transaction does
                // not insert its view; the tag is "f" plus item id, e.g. "f1" for the second page.
                tx.add(
                    (0),
                    (fragment),
                    "f" + holder.getItemId()
                )
                tx.setMaxLifecycle(
                    (fragment),
                    (Lifecycle.State.STARTED)
                )
                // commitNow runs the transaction synchronously, before the method returns.
                tx.commitNow()
                mediator!!.setDispatchEnabled(false)
            } finally {
                // postEvents is always empty here, since the listener check above throws on any
                // element.
                CallbackHolder.dispatchPostEvents(postEvents)
            }
        } else if (!fragmentManager.isDestroyed) {
            // State is saved: bind once the lifecycle allows it.
            lifecycle.addObserver(
                LifecycleObserverWrapper(
                    this,
                    holder,
                )
            )
        }
    }

    /**
     * Removal keeps state for pages still in range and discards it for pages that left.
     */
    fun removeFragment(itemId: Long) {
        val fragment: Fragment? = fragments.get(itemId)
        if (fragment == null) {
            return
        }
        val fragmentView = fragment.getView()
        if (fragmentView != null) {
            val parent = fragmentView.getParent()
            // Clears the whole container, which attachView limits to this one view.
            if (parent != null) {
                (parent as FrameLayout).removeAllViews()
            }
        }
        // State for an id beyond the tab count is dropped, so a page re-added later starts fresh.
        if (!isValidItemId(itemId)) {
            savedStates.remove(itemId)
        }
        // A fragment that was never added needs no transaction and is forgotten directly.
        if (!fragment.isAdded()) {
            fragments.remove(itemId)
            return
        }
        // No commit is allowed after state is saved; the fragment stays in fragments and
        // needsUpdate lets updateFragments retry it.
        if (fragmentManager.isStateSaved()) {
            needsUpdate = true
            return
        }
        if (fragment.isAdded() && isValidItemId(itemId)) {
            val saveEvents = ArrayList<Any?>()
            val saveIterator = callbacks.listeners.iterator()
            if (saveIterator.hasNext()) {
                throw Errors.unexpectedElement(saveIterator)
            }

            // Captured before the remove transaction, which destroys the fragment whose state is
            // wanted.
            val fragmentState = fragmentManager.saveFragmentInstanceState(fragment)
            CallbackHolder.dispatchPostEvents(saveEvents)

            savedStates.put(itemId, fragmentState)
        }
        val removeEvents = ArrayList<Any?>()
        val removeIterator = callbacks.listeners.iterator()
        if (removeIterator.hasNext()) {
            throw Errors.unexpectedElement(removeIterator)
        }
        try {
            val tx = fragmentManager.beginTransaction()
            tx.remove(fragment)
            tx.commitNow()
            // The entry is dropped only after commitNow returns; if the commit throws, the
            // fragment stays tracked.
            fragments.remove(itemId)
        } finally {
            CallbackHolder.dispatchPostEvents(removeEvents)
        }
    }

    /**
     * Names the tab of each page: the first is today's settings; the second is tomorrow's for
     * cargo and the reservation for taxi.
     */
    fun onTabCreated(tab: TabLayout.Tab, position: Int) {
        tab.setText(
            when {
                position == 0 -> R.string.today
                taxiMode -> R.string.settings_tab_reservation
                else -> R.string.tomorrow
            }
        )
    }

    override fun getItemCount(): Int {
        return selectionActivity.tabCount
    }

    override fun getItemId(position: Int): Long {
        // Position doubles as the stable id, which isValidItemId and onBindViewHolder both depend
        // on.
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val container = FrameLayout(parent.context)
        container.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // A unique id lets holderItemIds tie a page to this container and findItemIdAt find it
        // again.
        container.id = View.generateViewId()
        // The hosted fragments keep their own state, so the container does not save it.
        container.isSaveEnabled = false
        return ItemHolder(container)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as ItemHolder
        val viewHolderId = h.getItemId()
        val boundId = (h.itemView as FrameLayout).id

        // If this container held a different item, that item's fragment is removed first so each
        // container hosts one page.
        val boundItemId = findItemIdAt(boundId)
        if (boundItemId != null && boundItemId != viewHolderId) {
            removeFragment(boundItemId)
            holderItemIds.remove(boundItemId)
        }
        holderItemIds.put(viewHolderId, boundId)
        // Equals the holder's id because getItemId returns the position.
        val itemId = position.toLong()
        if (fragments.indexOfKey(itemId) < 0) {
            val fragRenew: Fragment
            if (taxiMode) {
                if (position == 0) {
                    fragRenew = APSettTaxiFragmentV2()
                } else {
                    fragRenew = APSettTaxiReservationFragment()
                }
            } else {
                if (position == 0) {
                    fragRenew = APSettGruzFragment()
                } else {
                    fragRenew = APSettGruzTomorrowFragment()
                }
            }
            // State saved by removeFragment, or null, so a page with no saved state starts fresh.
            val savedState: Fragment.SavedState? = savedStates.get(itemId)
            fragRenew.setInitialSavedState(savedState)
            fragments.put(itemId, fragRenew)
        }
        // Containers not yet in the window are bound later by onViewAttachedToWindow.
        if ((h.itemView as FrameLayout).isAttachedToWindow) {
            bindFragmentToHolder(h)
        }
        // Runs after every bind so fragments orphaned by the rebinding get cleaned up.
        updateFragments()
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        // Returning true tells RecyclerView to recycle the holder even if its view has transient
        // state.
        return true
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        bindFragmentToHolder(holder as ItemHolder)
        updateFragments()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Recycling frees the container: its fragment is removed, with state saved if the id is
        // still valid, and the mapping dropped.
        val itemId = findItemIdAt(((holder as ItemHolder).itemView as FrameLayout).id)
        if (itemId != null) {
            removeFragment(itemId)
            holderItemIds.remove(itemId)
        }
    }

    /**
     * Creates the [PagerMediator] and hooks it to the pager, to data changes and to the lifecycle.
     */
    override fun onAttachedToRecyclerView(view: RecyclerView) {
        // Only one RecyclerView at a time; a second attach fails while mediator is set.
        Checks.checkArgument(mediator == null)
        val newMediator = PagerMediator()
        newMediator.adapter = this
        // -1 never equals a position-based id, so no page counts as primary yet.
        newMediator.primaryItemId = -1L
        mediator = newMediator
        val pager = PagerMediator.pagerOf(view)
        newMediator.pager = pager
        // Mode 1 makes every page selection and scroll-state change disable the mediator's
        // dispatch.
        val pageCallback = PageChangeDispatcher(newMediator, 1)
        newMediator.pageCallback = pageCallback
        pager.registerOnPageChangeCallback(pageCallback)
        val dataObserver = DataObserver(newMediator, 1)
        newMediator.dataObserver = dataObserver
        registerAdapterDataObserver(dataObserver)
        val stateObserver = StateObserver(newMediator, 1)
        newMediator.stateObserver = stateObserver
        lifecycle.addObserver(stateObserver)
    }

    /**
     * Unhooks the [PagerMediator] set up in [onAttachedToRecyclerView].
     */
    override fun onDetachedFromRecyclerView(view: RecyclerView) {
        // Throws if no attach came first, since mediator must be set.
        val mediator: PagerMediator = this.mediator!!
        val pager = PagerMediator.pagerOf(view)
        pager.unregisterOnPageChangeCallback(mediator.pageCallback as PageChangeDispatcher)
        val adapter = mediator.adapter as SettingsPagerAdapter
        adapter.unregisterAdapterDataObserver(mediator.dataObserver as DataObserver)
        adapter.lifecycle.removeObserver(mediator.stateObserver as StateObserver)
        mediator.pager = null
        this.mediator = null
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        // Stable ids are set once in init; any outside call, even with true, throws.
        throw UnsupportedOperationException("Stable Ids are required for the adapter to function properly, and the adapter takes care of setting the flag.")
    }

    companion object {
        @JvmStatic
        fun attachView(view: View, container: FrameLayout) {
            // More than one child breaks the one-page-per-container rule and throws.
            if (container.getChildCount() > 1) {
                throw IllegalStateException("Design assumption violated.")
            }
            // Returning here avoids removing and re-adding a view already in place.
            if (view.getParent() === container) {
                return
            }
            if (container.getChildCount() > 0) {
                container.removeAllViews()
            }
            // A view can have only one parent, so it is taken from the old one first; addView
            // throws otherwise.
            if (view.getParent() != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            container.addView(view)
        }
    }
}
