package app.messages

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.logFragmentScreen
import app.driver.settings.InterviewReason
import app.driver.settings.MessageCounter
import app.driver.settings.MessageListener
import app.common2.MapLayer
import app.order.adapter.ActionGridAdapter
import app.settings.AppSettings
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.MainActivity
import ui.base.BaseFragment

class SelectLayerFragment() : BaseFragment(), MessageListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: ActionGridAdapter? = null
    var layer: MapLayer = MapLayer.NONE

    /** The layer list's adapter, read by the map screen to mark the current layer. */
    val layersAdapter: ActionGridAdapter? get() = adapter

    /**
     * Removes this fragment. Does nothing when it is not attached to a FragmentManager.
     */
    internal fun dismiss() {
        val fm = fragmentManager
        if (fm != null) {
            val fragmentTransaction = fm.beginTransaction()
            fragmentTransaction.setReorderingAllowed(true)
            fragmentTransaction.remove(this)
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * A count of zero or less removes the badge entry instead of storing it. Hot orders use unread
     * notices, pre-orders use unread alerts.
     */
    fun updateLayerCounts() {
        adapter?.apply {
            val hotOrdersCount = MessageCounter.unreadNotices
            if (hotOrdersCount <= 0) {
                badgeCounts.remove(MapLayer.HOT_ORDERS)
            } else {
                badgeCounts[MapLayer.HOT_ORDERS] = hotOrdersCount
            }
            val preOrdersCount = MessageCounter.unreadAlerts
            if (preOrdersCount <= 0) {
                badgeCounts.remove(MapLayer.PRE_ORDERS)
            } else {
                badgeCounts[MapLayer.PRE_ORDERS] = preOrdersCount
            }
            notifyDataSetChanged()
        }
    }

    override fun onBindData() {
        logFragmentScreen("MainSelectLayerFragment")
        updateLayerCounts()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main_select_layer, container, false)
        view.setOnClickListener(ChatAdapter(this, 0))
        view.findViewById<View>(R.id.fragment_main_select_layer_cancel)
                .setOnClickListener(ChatAdapter(this, 1))
        val context = inflater.context
        adapter = ActionGridAdapter(context,
                // Shows the layer on the map, or clears it when it is already shown
                { v ->
                    val activity = activity
                    if (activity != null && activity is MainActivity) {
                        // Position is -1 without a list. Positions past the items are ignored.
                        val position = if (recyclerView != null) (v.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
                        if (position >= 0) {
                            adapter?.let {
                                if (position < it.items.size) {
                                    val info = it.items[position]
                                    // Choosing the layer that matches the layer field switches the
                                    // map to NONE.
                                    if (info.layer == layer)
                                        activity.setMapLayer(MapLayer.NONE)
                                    else
                                        activity.setMapLayer(info.layer)
                                }
                            }
                        }
                    }
                    // Closes the picker even when no layer was applied.
                    dismiss()
                },
                // Makes the layer the default one, or clears the default when it already is
                { v ->
            val position = if (recyclerView != null) (v.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else -1
            if (position >= 0) {
                adapter?.let {
                    if (position < it.items.size) {
                        val info = it.items[position]
                        // Entries without a layer are ignored.
                        if (info.layer != null) {
                            // The setting stores the layer name. Choosing the current default
                            // stores NONE's name.
                            if (info.layer == MapLayer.getDefaultLayer()) {
                                AppSettings.setString("DRIVER_DEFAULT_LAYER_STR", MapLayer.NONE.name)
                            } else {
                                AppSettings.setString("DRIVER_DEFAULT_LAYER_STR", info.layer.name)
                            }
                            adapter?.let { adapter ->
                                adapter.initialTab = MapLayer.getDefaultLayer()
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })

        adapter?.let {
            // Skips the redraw when the tab already matches.
            if (it.selectedTab != layer) {
                it.selectedTab = layer
                it.notifyDataSetChanged()
            }
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        // Two columns only on phones outside portrait orientation
        if (!context.resources.getBoolean(R.bool.isTablet)
                && inflater.context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            recyclerView?.layoutManager = GridLayoutManager(inflater.context, 2)
        } else {
            recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
        }
        recyclerView?.adapter = adapter

        // Badges are filled before listening, so the first view is correct without waiting for a
        // change. The listener is removed in onDestroyView, matching this call.
        updateLayerCounts()
        MessageCounter.instance.addListener(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MessageCounter.instance.removeListener(this)
    }

    override fun onMessagesChanged(what: MutableList<InterviewReason>) {
        // Only changes to ILS_ORDERS or PRE_ORDERS refresh the badges. All other reasons are
        // ignored.
        if (!what.contains(InterviewReason.ILS_ORDERS) && !what.contains(InterviewReason.PRE_ORDERS))
            return
        updateLayerCounts()
    }
}
