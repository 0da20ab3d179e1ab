/*
 * Shows the drivers queue as a map-overlay card: a title, an icon, a horizontal list of positions
 * and a block of views used while the driver is blocked. onCreateView finds the child views,
 * stores them in an AddressViewBinding, and attaches a SelectionAdapter to the list. onBindData
 * subscribes the presenter to ActiveProfileResolver.stateFlow. The presenter then calls the view
 * methods below to change the card. Those methods reach views only through the nullable binding,
 * so calls made after onDestroyView change nothing. isQueueShown links the blocked-message methods
 * to the card's click handler.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.driver.settings.ActiveProfileResolver
import app.mvp.view.MapOverlayDroversQueueView
import app.nav.AddressViewBinding
import app.picker.ActionRunner
import app.picker.SelectionAdapter
import app.util.AppUtils
import com.bumptech.glide.d_2
import com.bumptech.glide.g_2
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MapOverlayDriversQueuePresenter
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ui.base.MvpBaseFragment

class MapOverlayDriversQueueFragment : MvpBaseFragment(), MapOverlayDroversQueueView {

    @InjectPresenter
    lateinit var presenter: MapOverlayDriversQueuePresenter
    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through a safe call.
     */
    private var views: AddressViewBinding? = null

    private var adapter: SelectionAdapter? = null

    /**
     * Set to true by showBlockedMessage and to false by hideBlockedMessage; while it is true,
     * tapping the card does not open the detailing screen.
     */
    var isQueueShown: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_map_overlay_drivers_queue, container, false)

        // all views but the subdata layout are required by the layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Each required lookup that returns null throws a NullPointerException naming the missing
        // resource.
        val icon = d_2.x(root, R.id.icon) as ImageView? ?: throw missingView(R.id.icon)
        val divider = d_2.x<View>(root, R.id.divider) ?: throw missingView(R.id.divider)
        val recyclerView = d_2.x(root, R.id.recyclerView) as RecyclerView? ?: throw missingView(R.id.recyclerView)
        // subdataLayout has no throw, so the binding may hold null here and the subdata methods
        // then skip it.
        val subdataLayout = d_2.x(root, R.id.subdataLayout) as LinearLayout?
        val blockedLayout = d_2.x(root, R.id.blockedLayout) as LinearLayout? ?: throw missingView(R.id.blockedLayout)
        val blockedMessage = d_2.x(root, R.id.blockedMessage) as FontableTextView?
            ?: throw missingView(R.id.blockedMessage)
        val blockedTimer = d_2.x(root, R.id.blockedTimer) as FontableTextView?
            ?: throw missingView(R.id.blockedTimer)
        val title = d_2.x(root, R.id.title) as FontableTextView? ?: throw missingView(R.id.title)

        val binding = AddressViewBinding()
        // The layout's root must be a CardView, or this cast throws ClassCastException.
        binding.card = root as CardView
        binding.icon = icon
        binding.divider = divider
        binding.recyclerView = recyclerView
        binding.subdataLayout = subdataLayout
        binding.blockedLayout = blockedLayout
        binding.blockedMessage = blockedMessage
        binding.blockedTimer = blockedTimer
        binding.title = title
        views = binding

        // The adapter is created before the list is configured, so setAdapter below receives a
        // non-null adapter.
        adapter = SelectionAdapter(inflater.context, ActionRunner(this, 7))

        views?.recyclerView?.setLayoutManager(
            LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
        )
        views?.recyclerView?.setAdapter(adapter)

        // Starts with the active profile's name; setQueue later replaces this title with the name
        // the presenter supplies.
        views?.title?.setText(getString(R.string.queue_name, ActiveProfileResolver.getActiveProfileName()))

        views?.card?.setOnClickListener { openQueueDetailing() }

        // The card is the inflated root, so this returns the whole layout.
        return views?.card
    }

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "MapOverlayDriversQueueFragment")

        // Cancels any earlier collector first, so calling onBindData again leaves only one
        // subscription. The new job runs in the presenter's scope, not the fragment's.
        presenter.driversJob?.cancel(null)
        presenter.driversJob = ActiveProfileResolver.stateFlow
            .onEach(presenter::onDriversQueueStateChanged)
            .launchIn(presenter.presenterScope)

        // Called after the subscription is in place.
        presenter.selectDriver()
    }

    override fun onSetupViews() {
        presenter.driversJob?.cancel()
        presenter.refreshJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the destroyed view hierarchy is not kept alive.
        views = null
    }

    override fun setQueue(name: String, positions: g_2) {
        views?.title?.setText(getString(R.string.queue_name, name))

        // notifyDataSetChanged redraws the whole list, not only the positions that changed.
        adapter?.setPositions(positions)
        adapter?.notifyDataSetChanged()
    }

    override fun showSubdata() {
        views?.subdataLayout?.visibility = View.GONE
        views?.divider?.visibility = View.GONE
    }

    override fun hideSubdata() {
        views?.subdataLayout?.visibility = View.VISIBLE
        views?.divider?.visibility = View.VISIBLE
    }

    /**
     * The blocked message takes the icon's place and also turns off the card's click action
     * through isQueueShown.
     */
    override fun showBlockedMessage() {
        views?.blockedMessage?.visibility = View.VISIBLE
        isQueueShown = true
        views?.icon?.visibility = View.GONE
    }

    override fun hideBlockedMessage() {
        views?.blockedMessage?.visibility = View.GONE
        isQueueShown = false
        views?.icon?.visibility = View.VISIBLE
    }

    override fun showBlockedTimer() {
        views?.blockedLayout?.visibility = View.VISIBLE
    }

    override fun hideBlockedTimer() {
        views?.blockedLayout?.visibility = View.GONE
    }

    /** The card opens the queue detailing screen, except while the driver is blocked in the queue. */
    private fun openQueueDetailing() {
        if (!isQueueShown) {
            startActivity(Intent(requireContext(), DriversQueueDetailingActivity::class.java))
        }
    }

    override fun setQueueId(lastTimestamp: Long) {
        // Only the text changes; whether it can be seen is left to showBlockedTimer and
        // hideBlockedTimer.
        views?.blockedTimer?.text = b_2.u(lastTimestamp)
    }
}
