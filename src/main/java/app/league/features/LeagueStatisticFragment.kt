/*
 * Builds the league statistics screen as a single RecyclerView created in code, backed by a
 * MixedItemAdapter and a vertical LinearLayoutManager. Both public fields are null until
 * onCreateView assigns them, and each call replaces both with new instances.
 */
package app.league.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.MixedItemAdapter
import app.util.AppUtils
import app.util.common.CommonUtils
import ui.base.BaseFragment

class LeagueStatisticFragment : BaseFragment() {

    var adapter: MixedItemAdapter? = null

    var recyclerView: RecyclerView? = null

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "LeagueStatisticFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        adapter = MixedItemAdapter(context)

        val recyclerViewInstance = RecyclerView(inflater.context).apply {
            // Qualified this is required here because, inside apply, adapter alone would name the
            // RecyclerView's property, not the fragment field.
            adapter = this@LeagueStatisticFragment.adapter
            layoutManager = LinearLayoutManager(inflater.context)
            // This is a 4dp top gap rounded to nearest: at density 3, 4 × 3 + 0.5 = 12.5, which
            // truncates to 12 px.
            setPadding(0, (4 * CommonUtils.getDisplayMetrics(inflater.context, "ctx").density + 0.5F).toInt(), 0, 0)
            clipToPadding = false
        }
        recyclerView = recyclerViewInstance

        return recyclerViewInstance
    }
}
