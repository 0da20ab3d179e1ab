/*
 * Builds a screen that shows a list of questions from a Moxy presenter and turns the presenter's
 * callbacks into view changes. onCreate inflates the layout, checks each required child, wraps
 * them in a BalanceDialogHolder, and then wires the toolbar, the list adapter and the click
 * listeners. The RateFranchView methods read binding and adapter, so they depend on onCreate
 * having run. Loading, error and question updates toggle the progress view, the message box or the
 * list contents.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.balance.BalanceDialogHolder
import app.base.BaseMvpActivity
import app.ui.callbacks.RateFranchClickHandler
import callbacks.RateFranchClickListener
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import work.scheduling.WindowUtils
import androidx.core.view.ViewCompat
import insets.InsetsUtils
import app.ui.picker.MessageType
import moxy.presenter.InjectPresenter
import app.picker.PultAdapter
import ru.seltetia.android.pult.mvp.presenter.RateFranchPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import app.settings.AppSettings
import tgf.pult.design.view.PultButton
import app.util4.Toaster
import app.util.AppUtils
import app.mvp.view.RateFranchView

class RateFranchActivity : BaseMvpActivity(2), RateFranchView {

    /**
     * Assigned once in onCreate; a view callback that reads it earlier throws, because the
     * lateinit property is still uninitialized.
     */
    lateinit var binding: BalanceDialogHolder
    @InjectPresenter
    lateinit var presenter: RateFranchPresenter

    var adapter: PultAdapter? = null

    override fun showQuestions(questions: MutableList<*>) {
        // While adapter is still null, the update is silently dropped. Otherwise the adapter's own
        // item list is replaced in place, so that list must be an ArrayList or the cast fails;
        // notifyDataSetChanged then rebinds every row.
        adapter?.run {
            val items = items as ArrayList<Any?>
            items.clear()
            items.addAll(questions)
            notifyDataSetChanged()
        }
    }

    override fun showNoQuestionsMessage() {
    }

    override fun showSuccessMessage() {
    }

    override fun showLoadingProgress() {
        (binding.amountView as View).setVisibility(View.VISIBLE)
    }

    /**
     * GONE rather than INVISIBLE, so the hidden progress view takes no space in the layout.
     */
    override fun hideLoadingProgress() {
        (binding.amountView as View).setVisibility(View.GONE)
    }

    override fun hideMessageBox() {
        (binding.pendingTask as MMessageBox).hide()
    }

    /**
     * Always shows the connection-error state, whatever the cause of the failure.
     */
    override fun showMessageBox() {
        (binding.pendingTask as MMessageBox).showState(MessageType.CONNECTION_ERROR)
    }

    override fun showMessage(error: String) {
        Toaster.showError(this, error)
    }

    override fun close() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From here the content is laid out edge to edge; the applyInsets call on the root later
        // in onCreate is the only inset handling in this method.
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // Inflated without a parent; setContentView attaches it only after every child has been
        // checked.
        val view = getLayoutInflater().inflate(2131558469, null, false)

        // Every child below is required; a missing one fails with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val contentView = d_2.x(view, 2131362888) as LinearLayout? ?: missingView(2131362888)
        val titleView = d_2.x(view, 2131362908) as PultButton? ?: missingView(2131362908)
        val subtitleView = d_2.x(view, 2131362923) as LinearLayout? ?: missingView(2131362923)
        val pendingTask = d_2.x(view, 2131363163) as MMessageBox? ?: missingView(2131363163)
        val amountView = d_2.x(view, 2131363283) as FrameLayout? ?: missingView(2131363283)
        val dialog = d_2.x(view, 2131363297) as RecyclerView? ?: missingView(2131363297)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: missingView(2131363347)
        // The app bar is only checked for presence and is not kept in the holder.
        d_2.x(view, 2131363348) as AppBarLayout? ?: missingView(2131363348)
        binding = BalanceDialogHolder(
            view as ConstraintLayout,
            contentView,
            titleView,
            subtitleView,
            pendingTask,
            amountView,
            dialog,
            toolbar
        )
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "RateFranchActivity")

        InsetsUtils.applyInsets(binding.root, RateFranchClickHandler(this, 0))

        // Must come before the supportActionBar calls, which are skipped through the safe call
        // while no toolbar is set.
        setSupportActionBar(binding.toolbar as MaterialToolbar)
        supportActionBar?.setTitle(2131952680)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (binding.pendingTask as MMessageBox).setDismissCallback(app.callbacks.ScreenAction(this, 7))

        adapter = PultAdapter(this, RateFranchClickHandler(this, 1))
        (binding.dialog as RecyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager((binding.dialog as RecyclerView).context)
        (binding.dialog as RecyclerView).setAdapter(adapter)

        (binding.contentView as View).setOnClickListener(RateFranchClickListener(this, 0))

        (binding.titleView as View).setOnClickListener(RateFranchClickListener(this, 1))

        // When the setting is enabled, the subtitle gets a click listener; otherwise it is removed
        // from the layout.
        if (AppSettings.rateFranchWasRated.isEnabled()) {
            (binding.subtitleView as View).setOnClickListener(RateFranchClickListener(this, 2))
        } else {
            (binding.subtitleView as View).visibility = View.GONE
        }

        // 15dp converted to whole pixels
        val amountShift = (15 * getResources().getDisplayMetrics().density + 0.5f).toInt().toFloat()
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 15 × 2.625 =
        // 39.375, plus 0.5 gives 39.875, which truncates to 39 px.
        ViewCompat.setElevation(binding.amountView as View, amountShift)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, including the up arrow enabled in onCreate, closes the screen; the super
        // call only supplies the return value.
        finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
