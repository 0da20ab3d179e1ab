/*
 * Shows a rating screen. onCreate builds the view binding by hand from the inflated layout, sets
 * up the toolbar and message box, and attaches a two-page pager with tabs. After that, the
 * ProfRatingView methods feed it: they fill the header texts, rebuild the features list on page 0
 * and the statistics list on page 1, toggle the progress layer and message box, open other
 * activities, and show dialogs that are created on first use and then reused. Every view method
 * reads binding or pagerAdapter, so onCreate must have run first. onDestroy dismisses the dialogs.
 */
package ru.seltetia.android.pult.ui.activity

import app.nav.MinimalkasBinding

import app.picker.MessageDialog

import app.data.error.LeagueFeature
import app.data.error.OrderInfo

import app.league.features.LeagueFeaturesFragment
import app.league.features.LeagueStatisticFragment

import app.util.AppUtils

import work.scheduling.WindowUtils

import app.driverprofile2.ProfilePagerAdapter

import app.mvp.view.ProfRatingView

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout

import app.dialogs.MessageDialogBuilder

import moxy.presenter.InjectPresenter

import app.ui.callbacks.ActionClickListener
import app.ui.callbacks.ViewActionListener
import app.ui.callbacks.InsetsPaddingListener

import app.ui.picker.MessageType

import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox

import app.order.adapter.StatRow
import app.order.adapter.SectionHeaderItem
import app.order.adapter.ItemRow

import app.util4.Toaster

import app.text.spans.SpanWrapper
import app.text.spans.SpannableBuilder

import app.base.BaseMvpActivity

import app.common2.ErrorInfo

import insets.InsetsUtils

/**
 * The screen is the ProfRatingView implementation whose presenter field is filled through the
 * binder in the other file, under the tag "presenter".
 */
class LeagueActivity : BaseMvpActivity(2), ProfRatingView {
    /**
     * The four dialog fields stay null until their method first needs them; after that the same
     * instance is reused.
     */
    private var featureDialog: MessageDialog? = null
    /**
     * This is assigned once in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MinimalkasBinding
    private var featureInfoDialog: MessageDialog? = null
    private var helpDialog: MessageDialog? = null
    private var progressDialog: MessageDialog? = null
    /**
     * showShifts reads page 0 and showOrderInfo reads page 1. Each quietly does nothing when the
     * fragment at that index is not the type it expects.
     */
    private var pagerAdapter: ProfilePagerAdapter? = null

    @InjectPresenter
    lateinit var presenter: LeaguePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        val view = layoutInflater.inflate(2131558452, null, false)

        // Each required child view is looked up in turn; missingId holds the one that was not found.
        var missingId = 2131362891
        // This stays null unless every lookup in the block below succeeds.
        var inflated: MinimalkasBinding? = null
        // The labelled do-while(false) body runs once. Any lookup that yields null breaks out,
        // leaving inflated null and missingId set to the id that failed. If the pager lookup
        // fails, for example, the loop stops with missingId 2131363236.
        bind@ do {
            val actionText = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: break@bind
            missingId = 2131363096
            // This lookup and the AppBarLayout one are only checked for presence; their results
            // never reach the binding.
            com.bumptech.glide.d_2.x(view, missingId) as ConstraintLayout? ?: break@bind
            missingId = 2131363167
            val messageBox = com.bumptech.glide.d_2.x(view, missingId) as MMessageBox? ?: break@bind
            missingId = 2131363236
            val pager = com.bumptech.glide.d_2.x(view, missingId) as ViewPager? ?: break@bind
            // The root itself must be a ConstraintLayout; if it is not, this cast throws
            // ClassCastException instead of the missing-view error below.
            val root = view as ConstraintLayout
            missingId = 2131363283
            val progressLayout = com.bumptech.glide.d_2.x(view, missingId) as FrameLayout? ?: break@bind
            missingId = 2131363334
            val tabs = com.bumptech.glide.d_2.x(view, missingId) as TabLayout? ?: break@bind
            missingId = 2131363347
            val toolbar = com.bumptech.glide.d_2.x(view, missingId) as MaterialToolbar? ?: break@bind
            missingId = 2131363348
            com.bumptech.glide.d_2.x(view, missingId) as AppBarLayout? ?: break@bind
            missingId = 2131363406
            val placeText = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: break@bind
            missingId = 2131363513
            val bonusesText = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: break@bind
            missingId = 2131363514
            val bonusesUnitsText = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: break@bind
            missingId = 2131363540
            val groupText = com.bumptech.glide.d_2.x(view, missingId) as FontableTextView? ?: break@bind

            val newBinding = MinimalkasBinding()
            newBinding.root = root
            newBinding.actionText = actionText
            newBinding.messageBox = messageBox
            newBinding.pager = pager
            newBinding.progressLayout = progressLayout
            newBinding.tabs = tabs
            newBinding.toolbar = toolbar
            newBinding.placeText = placeText
            newBinding.bonusesText = bonusesText
            newBinding.bonusesUnitsText = bonusesUnitsText
            newBinding.groupText = groupText
            inflated = newBinding
        } while (false)
        if (inflated == null) {
            // getResourceName turns the failed id into its resource name for the message.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        binding = inflated

        setContentView(binding.root)

        AppUtils.logActivityScreen(this, "LeagueActivity")
        AppUtils.logScreenOpen(this)

        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingListener(this, 7))
        // supportActionBar is only backed by the toolbar after this call, which is why the title
        // and up arrow are set afterwards.
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        actionBar?.setTitle(R.string.title_rating)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.messageBox.setDismissCallback(ActionClickListener(this, 0))
        binding.actionText.setOnClickListener(ViewActionListener(this, 0))

        pagerAdapter = ProfilePagerAdapter(this, supportFragmentManager)
        binding.pager.setAdapter(pagerAdapter)
        // The tab strip mirrors the pager's pages and follows its selection.
        binding.tabs.setupWithViewPager(binding.pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_minimalkas, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Only dialogs that were ever built are dismissed; the safe calls skip the null ones.
        super.onDestroy()
        featureDialog?.dismiss()
        featureInfoDialog?.dismiss()
        helpDialog?.dismiss()
        progressDialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the help item is handled specially. Every other item, including the home-as-up
        // arrow, finishes the activity, and the call still falls through to super.
        if (item.itemId == R.id.menu_help) {
            // The help text never changes, so the dialog is built once and simply shown again on
            // later taps.
            if (helpDialog == null) {
                val builder = MessageDialogBuilder(MessageDialog(this), 5)
                builder.setTitleRes(R.string.title_help)
                builder.setMessageRes(R.string.profrating_minimalkas_description)
                builder.setSecondaryButton(R.string.default_ok, null)
                helpDialog = builder.buildDialog()
            }
            helpDialog?.show()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * counter goes to setMessageRes, so callers must pass a string resource id rather than a
     * count. The title is set once; later calls change only the message.
     */
    override fun setSelectedPosition(counter: Int) {
        if (progressDialog == null) {
            val builder = MessageDialogBuilder(MessageDialog(this), 5)
            builder.setTitleRes(R.string.title_wait)
            progressDialog = builder.buildDialog()
        }
        progressDialog?.setMessageRes(counter)
        progressDialog?.show()
    }

    override fun showEditDialog(rating: Int, count: Int, groupCount: Int, stimul: Int, bonuses: Int, groupFreeRates: String) {
        // bonuses selects the plural form of the units label beside the number. A negative rating
        // shows "?" as the place. count is shown plus one, so 0 appears as group 1. groupCount
        // both picks and fills the members plural.
        binding.bonusesText.setText(bonuses.toString())
        binding.bonusesUnitsText.setText(resources.getQuantityString(R.plurals.profrating_minimalkas_units, bonuses))
        binding.placeText.setText(getString(R.string.prof_pult_place, if (rating >= 0) rating.toString() else "?"))
        binding.groupText.setText(getString(R.string.prof_pult_group, count + 1) + " (" + getString(R.string.profrating_minimalkas_count, resources.getQuantityString(R.plurals.profrating_minimalkas_members, groupCount, groupCount)) + ")")
    }

    override fun showHeader(title: String?, subtitle: String?, league: Int, points: Int, rating: Int, position: Int) {
        // A null title keeps the current toolbar title, but subtitle is always assigned, so a null
        // subtitle clears it. Like showEditDialog, this writes placeText, so whichever runs last
        // wins, and a negative position shows "?".
        if (title != null) {
            binding.toolbar.title = title
        }
        binding.toolbar.subtitle = subtitle
        binding.placeText.setText(getString(R.string.prof_pult_place, if (position >= 0) position.toString() else "?"))
    }

    override fun showLoadingProgress() {
        binding.progressLayout.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progressLayout.visibility = View.GONE
    }

    override fun showRating(info: ErrorInfo) {
        Toaster.reportError(info)
    }

    override fun showErrorText(s: String) {
        Toaster.showError(this, s)
    }

    override fun showDetails(feat: LeagueFeature) {
        // The dialog is built once. Its message is rewritten on every call, so a reused dialog
        // names the current feature.
        if (featureDialog == null) {
            val builder = MessageDialogBuilder(MessageDialog(this), 5)
            builder.setTitleRes(R.string.title_details)
            builder.setMessage(getString(R.string.profrating_minimalkas_details_format, feat.name))
            builder.setSecondaryButton(R.string.default_no, ActionClickListener(this, 2))
            builder.setPrimaryButton(R.string.default_yes, null)
            featureDialog = builder.buildDialog()
        }
        featureDialog?.setMessageText(getString(R.string.profrating_minimalkas_details_format, feat.name))
        featureDialog?.show()
    }

    override fun updateDetails(feat: LeagueFeature) {
        // As in showDetails, the dialog is built once and only its message text is replaced per
        // feature.
        if (featureInfoDialog == null) {
            val builder = MessageDialogBuilder(MessageDialog(this), 5)
            builder.setTitleRes(R.string.title_details)
            builder.setSecondaryButton(R.string.profrating_minimalkas_next, ActionClickListener(this, 1))
            builder.setPrimaryButton(R.string.default_yes, null)
            featureInfoDialog = builder.buildDialog()
        }
        featureInfoDialog?.setMessageText(getString(R.string.profrating_minimalkas_waiting_details_format, feat.name))
        featureInfoDialog?.show()
    }

    override fun showOrderInfo(info: OrderInfo) {
        // Nothing happens unless page 1 holds a LeagueStatisticFragment with an adapter. The list
        // is then cleared and refilled with nine rows in a fixed order, each holding a label, a
        // value and a rank.
        val listFragment = pagerAdapter?.fragments?.getFragment(1)
        if (listFragment is LeagueStatisticFragment) {
            listFragment.adapter?.let { adapter ->
                adapter.items!!.clear()
                // adapter.listener must be a Context or this cast throws ClassCastException.
                // items!! throws NullPointerException when the adapter has no list.
                val context = adapter.listener as Context
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_all),
                                info.totalOrders.toString(),
                                info.totalOrdersRank.toInt().toString()
                        )
                )
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_pult),
                                info.pultOrders.toString(),
                                info.pultOrdersRank.toInt().toString()
                        )
                )
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_pdr),
                                info.pdrOrders.toString(),
                                info.pdrOrdersRank.toInt().toString()
                        )
                )
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_finished),
                                info.finishedOrders.toString(),
                                info.finishedOrdersRank.toInt().toString()
                        )
                )
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_canceled),
                                info.canceledOrders.toString(),
                                info.canceledOrdersRank.toInt().toString()
                        )
                )
                // Unlike the other rows, the value here is a plural phrase chosen by info.pards,
                // and pardsRank is printed without toInt().
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_pards),
                                context.resources.getQuantityString(R.plurals.pards_format, info.pards, info.pards),
                                info.pardsRank.toString()
                        )
                )
                // The value handed on is totalTime multiplied by 60, so a totalTime of 90 becomes
                // 5400.
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_totaltime),
                                android.support.v4.media.session.b_2.p(context, info.totalTime * 60),
                                info.totalTimeRank.toInt().toString()
                        )
                )
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_cashless),
                                info.cashlessOrders.toString(),
                                info.cashlessOrdersRank.toInt().toString()
                        )
                )
                adapter.items!!.add(
                        StatRow(
                                context.getString(R.string.statistic_items_bycash),
                                info.cashOrders.toString(),
                                info.cashOrdersRank.toInt().toString()
                        )
                )
            }
            // The notify comes after the rebuild, so the list redraws with the new rows.
            listFragment.adapter?.notifyDataSetChanged()
        }
    }

    override fun showShifts(count: Int, showLimit: Int, actArray: List<LeagueFeature>) {
        val listFragment = pagerAdapter?.fragments?.getFragment(0)
        if (listFragment is LeagueFeaturesFragment) {
            val adapter = listFragment.adapter
            if (adapter != null) {
                // currentLevel gets the same count that is used below to place each feature.
                adapter.currentLevel = count
                adapter.items.clear()
                val unratedPart = ArrayList<LeagueFeature>()
                val ratedPart = ArrayList<LeagueFeature>()
                val futurePart = ArrayList<LeagueFeature>()
                // Each feature lands in exactly one section, with the checks made in order. A
                // non-null item means not rated; otherwise count >= rank means rated; anything
                // else is waiting. With count 3, an item-less feature of rank 2 is rated and one
                // of rank 5 is waiting.
                actArray.forEach { item ->
                    when {
                        item.item != null -> unratedPart.add(item)
                        count >= item.rank -> ratedPart.add(item)
                        else -> futurePart.add(item)
                    }
                }
                // A header is added only when its section has entries, so empty groups leave no
                // bare heading. Sections always appear in the order not rated, rated, waiting.
                if (unratedPart.isNotEmpty()) {
                    adapter.items.add(SectionHeaderItem(R.string.profrating_not_rated))
                    adapter.items.addAll(unratedPart.map { ItemRow(it) })
                }
                if (ratedPart.isNotEmpty()) {
                    adapter.items.add(SectionHeaderItem(R.string.profrating_rated))
                    adapter.items.addAll(ratedPart.map { ItemRow(it) })
                }
                if (futurePart.isNotEmpty()) {
                    adapter.items.add(SectionHeaderItem(R.string.profrating_waiting))
                    adapter.items.addAll(futurePart.map { ItemRow(it) })
                }
                listFragment.adapter?.notifyDataSetChanged()
            }
            listFragment.adapter?.notifyDataSetChanged()

            // A missing header view ends the method. Otherwise a positive showLimit shows the
            // header with that number, and zero or less hides it.
            val headerView = listFragment.headerView
            when {
                headerView == null -> return
                showLimit > 0 -> {
                    headerView.visibility = View.VISIBLE
                    // showLimit both chooses the plural form and fills it in, and the result is
                    // placed into the header format.
                    val showLimitStr = headerView.context.resources.getQuantityString(2131820548, showLimit, showLimit)
                    val headerText = headerView.context.getString(R.string.profrating_features_number_format, showLimitStr)
                    // The count part of the header is shown in bold.
                    val spannable = SpannableBuilder(headerView)
                    spannable.addSpan(SpanWrapper(arrayOf(showLimitStr), StyleSpan(Typeface.BOLD)))
                    spannable.applyText(headerText)
                }
                else -> headerView.visibility = View.GONE
            }
        }
    }

    override fun showMessageBox() {
        // The message box is only ever put into the connection-error state from here;
        // hideMessageBox hides it whatever state it shows.
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun close() {
        finish()
    }

    override fun showPaidShifts() {
        // PaidShiftsActivity has to read this boolean extra under the same key.
        startActivity(Intent(this, PaidShiftsActivity::class.java)
                .putExtra("EXTRA_SHOW_SRATES_SHIFTS_BOOL", true))
    }

    override fun showProfRatingTableDialog(rating: Int, driverPosition: Int, totalGroupCount: Int, gifts: HashMap<*, *>) {
        // Each value goes under a fixed key that LeaguePrizeTableActivity must read back; rating
        // travels under the group key. gifts is passed as a Serializable extra, since HashMap
        // implements Serializable.
        startActivity(Intent(this, LeaguePrizeTableActivity::class.java)
                .putExtra("EXTRA_DRIVER_GROUP_INT", rating)
                .putExtra("EXTRA_DRIVER_POSITION_INT", driverPosition)
                .putExtra("EXTRA_TOTAL_GROUPS_COUNT_INT", totalGroupCount)
                .putExtra("EXTRA_GIFTS_MAP", gifts)
        )
    }

    companion object {
        const val NO_VALUE = 0
    }
}
