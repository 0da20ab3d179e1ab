/*
 * Shows the AP rating history as a list grouped by day. onCreate inflates the layout, checks that
 * each required view exists, builds the binding, then starts observing the view model and sets up
 * the toolbar, insets, message box and a MultiViewAdapter. The view model sends states back
 * through bindView, which toggles the progress overlay and message box and, for RatingData,
 * rebuilds the adapter's rows. The info menu item builds one dialog on first use, reuses it, and
 * onDestroy dismisses it.
 */
package ru.seltetia.android.pult.ui.screens.rating.ap

import app.util.AppUtils
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import bindings.ApRatingDetailsBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.data.error.TimeSlot
import app.di.AppComponentHolder
import app.di.ScopedProvider
import app.dialogs.MessageDialogBuilder as DialogBuilder
import app.rating.history.MultiViewAdapter
import insets.InsetsUtils
import app.order.adapter.DateItem
import app.order.adapter.ModelItem
import app.ui.picker.MessageType
import app.ui.insets.InsetsPaddingFunction
import app.presenter.ViewHostBinder
import rating.EmptyState
import rating.Loading
import rating.LoadingState
import rating.RatingData
import rating.RatingViewModel
import rating.ViewState
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.MMessageBox
import app.picker.ActionRunner
import app.picker.MessageDialog
import work.scheduling.WindowUtils
import app.barriers.BarriersViewModelFactory
import viewmodel.ViewModelFactoryProducer
import java.util.Calendar

class APRatingDetailsActivity : BaseActivity(2), ViewHostBinder {

    lateinit var binding: ApRatingDetailsBinding
    /**
     * Null until onCreate creates it; while null, bindView builds no rows.
     */
    private var adapter: MultiViewAdapter? = null
    /**
     * Created on the first tap of the info item and shown again on later taps.
     */
    private var dialog: MessageDialog? = null
    /**
     * Backing field for viewModelProvider, which throws if read before onCreate assigns it.
     */
    private var trafficProvider: ScopedProvider? = null

    /** Makes this screen's view model (see BarriersViewModelFactory, kind 4); set in onCreate. */
    val viewModelProvider: ScopedProvider
        get() = checkNotNull(trafficProvider)

    /**
     * Created on first access and kept in the activity's view model store, so the same instance
     * outlives configuration changes.
     */
    internal val viewModel: RatingViewModel by ViewModelLazy(
        RatingViewModel::class,
        { viewModelStore },
        ViewModelFactoryProducer(BarriersViewModelFactory(this, 4), 4),
        { defaultViewModelCreationExtras }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets content draw behind the system bars; the insets padding applied further down keeps
        // the views clear of them.
        WindowUtils.setDecorFitsSystemWindows(window, false)

        trafficProvider = AppComponentHolder.getAppComponent().trafficProvider

        val view = layoutInflater.inflate(2131558470, null, false)
        // Holds the ID of the view being checked, so a failed lookup makes the exception below
        // name that view's resource.
        var id = 2131363167
        val messageBox = com.bumptech.glide.d_2.x(view, 2131363167) as MMessageBox?
        if (messageBox != null) {
            val root = view as ConstraintLayout
            id = 2131363283
            val viewProgress = com.bumptech.glide.d_2.x(view, 2131363283) as FrameLayout?
            if (viewProgress != null) {
                id = 2131363297
                val recycler = com.bumptech.glide.d_2.x(view, 2131363297) as RecyclerView?
                if (recycler != null) {
                    id = 2131363347
                    val toolbar = com.bumptech.glide.d_2.x(view, 2131363347) as MaterialToolbar?
                    if (toolbar != null) {
                        id = 2131363348
                        // The app bar is only checked for presence; the binding does not keep it.
                        if (com.bumptech.glide.d_2.x(view, 2131363348) as AppBarLayout? != null) {
                            binding = ApRatingDetailsBinding(root, messageBox, viewProgress, recycler, toolbar, 3)
                            setContentView(root)

                            // Observing starts only after binding is assigned, because bindView
                            // reads the lateinit binding and would throw before that.
                            AppUtils.logActivityScreen(this, "RatingAPHistoryActivity")
                            viewModel.observe(this)

                            InsetsUtils.applyInsets(binding.root, InsetsPaddingFunction(this, 19))
                            setSupportActionBar(binding.toolbar)
                            supportActionBar?.setTitle(R.string.pool_ap_rating_history)

                            supportActionBar?.setDisplayHomeAsUpEnabled(true)

                            binding.messageBox.onActionClickListener = ActionRunner(this, 23)

                            adapter = MultiViewAdapter(this)
                            binding.recycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(binding.recycler.context)
                            binding.recycler.adapter = adapter
                            // Returning here is the only way past the missing-view exception
                            // below.
                            return
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_rating_activity, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the info dialog if it was ever created.
        dialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, including the up arrow, closes the screen.
        if (item.itemId == R.id.menu_ap_details_info) {
            if (dialog == null) {
                val builder = DialogBuilder(MessageDialog(this), 5)
                builder.setTitleRes(R.string.ap_skiped_iterations_title)
                builder.setMessageRes(R.string.ap_skiped_iterations_message)
                builder.setPrimaryButton(R.string.understand, null)
                dialog = builder.buildDialog()
            }
            dialog?.show()
        } else {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun bindView(view: Any) {
        val state = view as ViewState
        // The progress overlay shows for any LoadingState and is hidden for every other state.
        binding.viewProgress.visibility =
            if (state is LoadingState) View.VISIBLE
            else View.GONE
        if (state == EmptyState) {
            binding.messageBox.showState(MessageType.EMPTY)
        } else if (state == Loading) {
            binding.messageBox.showState(MessageType.CONNECTION_ERROR)
        } else {
            binding.messageBox.hide()
        }

        if (state is RatingData) {
            val adapter = adapter
            if (adapter != null) {
                val items = state.items
                // Rows are rebuilt from scratch on each RatingData; with no items the list is
                // simply cleared.
                adapter.items.clear()
                if (!items.isEmpty()) {
                    var prev: TimeSlot? = null
                    val size = items.size
                    for (i in items.indices) {
                        val item = items[i] as TimeSlot
                        // a date header starts each new day
                        if (prev == null || prev.date[Calendar.DAY_OF_YEAR] != item.date[Calendar.DAY_OF_YEAR]) {
                            adapter.items.add(DateItem(item.date))
                        }
                        // The flag is true for the last slot and for any slot whose hour is not
                        // below the next slot's hour; hours 9, 10, 10 give false, true, true. The
                        // size check comes first, so items[i + 1] is never read past the end.
                        adapter.items.add(
                            ModelItem(
                                item, i >= size - 1
                                        || item.hour >= (items[i + 1] as TimeSlot).hour
                            )
                        )
                        prev = item
                    }
                }
            }
            // Redraws the whole list, since rows may have been added, removed or regrouped.
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        const val INITIAL_FLAG: Int = 0
    }
}
