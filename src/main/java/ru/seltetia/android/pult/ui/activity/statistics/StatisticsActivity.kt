/*
 * Statistics screen that routes its cards to the injected presenter. onCreate inflates the layout
 * and looks up each required view, throwing if one is missing. Six of those views are stored in a
 * DialogHolder that serves as the binding. Taps on the auto and shifts cards call presenter
 * methods. The proceed card is shown and wired only when the STATISTIC_PROCEED feature is enabled.
 * The message box hides itself when its action is tapped.
 */
package ru.seltetia.android.pult.ui.activity.statistics

import G.f_2
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.BaseMvpActivity
import app.ui.callbacks.InsetsPaddingListener
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.common2.AppFeature
import app.common2.FeatureGate
import holders.DialogHolder
import moxy.MvpView
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.StatisticsPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import work.scheduling.WindowUtils
import app.util.AppUtils

/** Экран статистики. */
class StatisticsActivity : BaseMvpActivity(3), MvpView {

    /**
     * Moxy fills this field. The companion binder lists it by the name "presenter", so renaming it
     * requires changing the binder too.
     */
    @InjectPresenter
    lateinit var presenter: StatisticsPresenter

    lateinit var binding: DialogHolder


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // Inflated without a parent. The view is attached later, by setContentView.
        val view = layoutInflater.inflate(R.layout.activity_statistics, null, false)

        // Every required view must be present in the inflated layout
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The nullable cast only accepts null or the expected type. A view of another class throws
        // ClassCastException.
        val autoStatisticsCard = d_2.x(view, 2131362825) as CardView? ?: missingView(2131362825)
        val shiftsStatisticsCard = d_2.x(view, 2131362879) as CardView? ?: missingView(2131362879)
        val proceedStatisticsCard = d_2.x(view, 2131362892) as CardView? ?: missingView(2131362892)
        val messageBox = d_2.x(view, 2131363167) as MMessageBox? ?: missingView(2131363167)
        val root = view as ConstraintLayout
        // These lookups are not stored, but they still make the screen fail early if the view is
        // absent.
        d_2.x(view, 2131363273) as LinearLayout? ?: missingView(2131363273)
        d_2.x(view, 2131363274) as FrameLayout? ?: missingView(2131363274)
        d_2.x(view, 2131363283) as CircularProgressView? ?: missingView(2131363283)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: missingView(2131363347)
        d_2.x(view, 2131363348) as AppBarLayout? ?: missingView(2131363348)
        d_2.x(view, 2131363420) as FontableTextView? ?: missingView(2131363420)
        d_2.x(view, 2131363489) as FontableTextView? ?: missingView(2131363489)
        d_2.x(view, 2131363490) as FontableTextView? ?: missingView(2131363490)

        // Only six fields are filled. The code below reads only those.
        val holder = DialogHolder()
        holder.root = root
        holder.autoStatisticsCard = autoStatisticsCard
        holder.shiftsStatisticsCard = shiftsStatisticsCard
        holder.proceedStatisticsCard = proceedStatisticsCard
        holder.messageBox = messageBox
        holder.toolbar = toolbar
        binding = holder

        setContentView(root)

        AppUtils.logActivityScreen(this, "StatisticsActivity")
        AppUtils.logScreenOpen(this)
        // This runs after setContentView, so the root is already attached to the window.
        f_2.p(binding.root as ConstraintLayout, InsetsPaddingListener(this, 26))

        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setTitle(R.string.end_shift_stats)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        (binding.autoStatisticsCard as CardView).setOnClickListener { presenter.openAutoStatistics() }
        (binding.shiftsStatisticsCard as CardView).setOnClickListener { presenter.openShiftsStatistics() }

        // The flag is checked on every onCreate. When the feature is disabled, the card is GONE
        // and has no click listener.
        if (FeatureGate.isFeatureEnabled(AppFeature.STATISTIC_PROCEED)) {
            (binding.proceedStatisticsCard as CardView).visibility = View.VISIBLE
            (binding.proceedStatisticsCard as CardView).setOnClickListener { presenter.openProceedStatistics() }
        } else {
            (binding.proceedStatisticsCard as CardView).visibility = View.GONE
        }
        (binding.messageBox as MMessageBox).onActionClickListener = { (binding.messageBox as MMessageBox).visibility = View.GONE }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including Up, closes the screen.
        finish()
        return super.onOptionsItemSelected(item)
    }

}
