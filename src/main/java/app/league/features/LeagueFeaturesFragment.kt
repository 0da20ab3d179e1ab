/*
 * Builds the league features screen in code, without an XML layout. A NestedScrollView holds a
 * vertical LinearLayout that contains a header text, hidden at first, and a RecyclerView driven by
 * PointsAdapter. The adapter receives three LeagueFeatureCallback instances with actions 0, 1 and
 * 2, so its clicks are routed back through this fragment's activity presenter. headerView and
 * recyclerView are public nullable fields that stay null until onCreateView runs, and adapter is
 * lateinit with the same timing.
 */
package app.league.features

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.order.adapter.PointsAdapter
import app.util.AppUtils
import app.util.common.CommonUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import ui.base.BaseFragment
import colors.ColorResolver
import display.DensityUtil

class LeagueFeaturesFragment : BaseFragment() {

    /**
     * Reading this before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PointsAdapter

    var headerView: FontableTextView? = null
    var recyclerView: RecyclerView? = null

    override fun onBindData() {
        AppUtils.logFragmentScreen(this, "LeagueFeaturesFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The callbacks are passed in action order 0, 1, 2. Reordering them changes which
        // behaviour each adapter click triggers.
        adapter = PointsAdapter(
            context,
            LeagueFeatureCallback(this, 0),
            LeagueFeatureCallback(this, 1),
            LeagueFeatureCallback(this, 2)
        )

        val scrollView = NestedScrollView(inflater.context)
        val linearLayout = LinearLayout(inflater.context).apply {
            // FrameLayout params are used because NestedScrollView lays out its child as a
            // FrameLayout. The wrapped height lets the column grow with its content so the scroll
            // view can scroll it.
            layoutParams = android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
        scrollView.addView(linearLayout)

        headerView = FontableTextView(inflater.context).apply {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12F)
            // Header text colour resource
            setTextColor(ColorResolver.getColor(inflater.context, 2131099759))
            // The header starts hidden and only appears if other code changes its visibility
            // through headerView.
            visibility = View.GONE
            // This converts 4dp to pixels, rounding to nearest: at density 2.75, 4 × 2.75 + 0.5 =
            // 11.5, which truncates to 11 px.
            compoundDrawablePadding = (4 * CommonUtils.getDisplayMetrics(inflater.context, "ctx").density + 0.5F).toInt()
            setCompoundDrawableResources(R.drawable.ic_help)
            setDrawableTint(android.graphics.Color.parseColor("#FF9A00"))
            setPadding(
                DensityUtil.dpToPx(inflater.context, 16),
                DensityUtil.dpToPx(inflater.context, 12),
                0,
                DensityUtil.dpToPx(inflater.context, 6)
            )
        }
        linearLayout.addView(headerView)

        recyclerView = RecyclerView(inflater.context).apply {
            // The qualified this is needed because a bare adapter inside apply would refer to the
            // RecyclerView's own property.
            adapter = this@LeagueFeaturesFragment.adapter
            layoutManager = LinearLayoutManager(inflater.context)
            // This is a 12dp top gap, rounded the same way. With clipToPadding off, rows can draw
            // into the gap while scrolling.
            setPadding(0, (12 * CommonUtils.getDisplayMetrics(inflater.context, "ctx").density + 0.5F).toInt(), 0, 0)
            clipToPadding = false
        }
        linearLayout.addView(recyclerView)

        return scrollView
    }
}
