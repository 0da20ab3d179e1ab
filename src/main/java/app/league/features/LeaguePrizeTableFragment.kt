/*
 * Shows a league prize list whose data comes only from the fragment arguments: an integer list of
 * gifts, whether the driver is in this group, and the driver's position. When the gift list is
 * missing or empty, the inflated RecyclerView gets no adapter or layout manager and stays empty.
 * When the driver is in the group, a scroll to the driver's position is queued on the view.
 */
package app.league.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.GiftAdapter
import app.state.ScrollToPositionRunnable
import app.util.AppUtils
import ru.seltetia.android.pult.R
import ui.base.BaseFragment

class LeaguePrizeTableFragment : BaseFragment() {

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "LeaguePrizeTableFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_league_prizelist, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)

        val gifts = arguments?.getIntegerArrayList("ARG_GIFTS")
        // Both defaults apply only when arguments is null. If a Bundle exists without these keys,
        // Bundle returns false and 0 instead.
        val driverInThisGroup = arguments?.getBoolean("ARG_DRIVER_IN_THIS_GROUP") ?: false
        val driverPosition = arguments?.getInt("ARG_DRIVER_POSITION") ?: -1

        if (!gifts.isNullOrEmpty()) {
            val adapter = GiftAdapter(inflater.context, gifts, driverInThisGroup, driverPosition)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(inflater.context)
            recyclerView.clipToPadding = false
            
            if (driverInThisGroup) {
                // Posting defers the scroll until the message queue runs it, after this method has
                // returned the view.
                view.post(ScrollToPositionRunnable(driverPosition, 1, recyclerView))
            }
        }

        return view
    }
}
