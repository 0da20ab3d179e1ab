/*
 * Screen that lists violations by driving one binding from view-model states. onCreate inflates
 * the layout, checks its required children, builds the binding, registers this activity with the
 * view model and sets up the toolbar, list and message box. bindView then turns each
 * ViolationsState into the visibility of the progress view, message box and list, and fills the
 * adapter when the state is an ItemList. Dismissing the message box or picking any menu item
 * finishes the activity.
 */
package ru.seltetia.android.pult.ui.screens.violations

import android.os.Bundle
import android.view.MenuItem
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.barriers.BarriersViewModelFactory
import app.barriers.Factory
import app.base.BaseActivity
import app.ui.callbacks.InsetsPaddingListener
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.coroutine.SettingsProviderFactory
import app.di.AppComponentHolder
import work.scheduling.WindowUtils
import insets.InsetsHelper
import app.nav.ActivityBinding2
import app.nav.ActivityPollListBinding
import app.ui.picker.MessageType
import app.presenter.ViewHostBinder
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import app.util.AppUtils
import app.violations.ConnectionErrorState
import app.violations.EmptyState
import app.violations.ItemList
import app.violations.LoadingOrdersState
import app.violations.ViolationsAdapter
import app.violations.ViolationsState
import app.violations.ViolationsStoreProvider
import app.violations.ViolationsViewModel

class ViolationsActivity : BaseActivity(3), ViewHostBinder {
    companion object {
        const val DEFAULT_FLAGS = 0
    }
    
    /**
     * Built when the activity is constructed, but its value is only read in onCreate, after the
     * binding exists.
     */
    val viewModel = ActivityBinding2(
        ViolationsViewModel::class,
        ViolationsStoreProvider(this, 0),
        Factory(BarriersViewModelFactory(this, 9), 9),
        ViolationsStoreProvider(this, 1)
    )
    
    lateinit var binding: ActivityPollListBinding
    lateinit var adapter: ViolationsAdapter
    /**
     * Assigned in onCreate from the app component; because it is lateinit, reading
     * viewModelProvider before then throws UninitializedPropertyAccessException.
     */
    lateinit var settings: SettingsProviderFactory

    /** Makes this screen's view model (see BarriersViewModelFactory, kind 9); set in onCreate. */
    val viewModelProvider: SettingsProviderFactory
        get() = settings
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        WindowUtils.setDecorFitsSystemWindows(window, false)
        settings = AppComponentHolder.getAppComponent().serviceProvider
        
        // Inflated with no parent and not attached; it becomes the content only through
        // setContentView after every child check passes.
        val view = layoutInflater.inflate(2131558487, null, false)
        // Look up the required child views; a missing one fails like generated view binding
        var missingId = 2131362365
        run lookup@{
            val messageBox = d_2.x(view, 2131362365) as MMessageBox?
            if (messageBox != null) {
                missingId = 2131362492
                val progress = d_2.x(view, 2131362492) as CircularProgressView?
                if (progress != null) {
                    missingId = 2131362515
                    val recyclerView = d_2.x(view, 2131362515) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = 2131362694
                        // This text view and the app bar below are only checked for presence;
                        // neither is kept in the binding.
                        if (d_2.x(view, 2131362694) as FontableTextView? != null) {
                            // The inflated root itself must be a ConstraintLayout, or this cast
                            // throws ClassCastException instead of the NullPointerException below.
                            val root = view as ConstraintLayout
                            missingId = 2131363347
                            val toolbar = d_2.x(view, 2131363347) as MaterialToolbar?
                            if (toolbar != null) {
                                missingId = 2131363348
                                if (d_2.x(view, 2131363348) as AppBarLayout? != null) {
                                    binding = ActivityPollListBinding(root, messageBox, progress, recyclerView, toolbar)
                                    return@lookup
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a check fails, because a full match leaves through return@lookup
            // with binding set.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        setContentView(binding.root)
        AppUtils.logScreen(this, "ViolationsActivity")
        viewModel.value.observe(this)
        InsetsHelper.applyInsets(binding.root, InsetsPaddingListener(this, 20))
        setSupportActionBar(binding.toolbar)
        // The title is set only if setSupportActionBar produced an action bar.
        supportActionBar?.let { actionBar ->
            actionBar.setTitle(2131952695)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        adapter = ViolationsAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this, 1, false) // VERTICAL
        binding.recyclerView.adapter = adapter
        // Whatever message type is showing, dismissing the box closes the screen.
        binding.messageBox.dismissCallback = { onEmptyStateDismissed(binding.messageBox.current_state) }
    }
    
    /**
     * Every call sets the progress view, message box and list, so nothing from an earlier state
     * carries over.
     */
    override fun bindView(viewState: Any) {
        val state = viewState as ViolationsState
        
        binding.progress.visibility = if (state is LoadingOrdersState) android.view.View.VISIBLE else android.view.View.GONE
        
        // Both states are compared with ==, so any ItemList or LoadingOrdersState falls to hide().
        if (state == ConnectionErrorState) {
            binding.messageBox.show(MessageType.CONNECTION_ERROR)
        } else if (state == EmptyState) {
            binding.messageBox.show(MessageType.EMPTY)
        } else {
            binding.messageBox.hide()
        }
        
        if (state is ItemList) {
            val activities = state.items
            binding.recyclerView.visibility = android.view.View.VISIBLE
            // The list is replaced, not merged: showing 3 items and then 5 leaves the adapter with
            // exactly those 5, and every row is redrawn.
            adapter.items.clear()
            adapter.items.addAll(activities)
            adapter.notifyDataSetChanged()
        } else {
            binding.recyclerView.visibility = android.view.View.GONE
        }
    }

    private fun onEmptyStateDismissed(messageType: MessageType) {
        finish()
    }
    
    /**
     * Any item, Up included, finishes the activity; super's result is still returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
}
