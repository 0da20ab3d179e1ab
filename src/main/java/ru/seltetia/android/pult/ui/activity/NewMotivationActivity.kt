/*
 * Lists payment plans in two titled sections and carries out what NewMotivationPresenter asks
 * through the NewMotivationView methods. onCreate binds the views and sets up the toolbar with an
 * up arrow, the message box dismiss callback and a linear RecyclerView backed by a
 * MultiViewAdapter. After that, the presenter drives the screen by calling showItemLists and the
 * progress, message box and title-visibility methods. The options menu adds a help item whose
 * dialog is built once, kept in dialog, and dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import app.rating.history.MultiViewAdapter
import analytics.ScreenLogger
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.BaseMvpActivity
import app.ui.callbacks.InsetsPaddingListener
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.common2.ErrorInfo
import app.util4.Toaster
import insets.InsetsHelper
import app.order.adapter.ItemWrapper
import app.order.adapter.TitleItem
import app.ui.picker.MessageType
import moxy.presenter.InjectPresenter
import app.mvp.view.NewMotivationView
import app.picker.MessageDialog
import app.planning.PaymentPlan
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.NewMotivationPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import app.support.TaggedAdapter
import work.scheduling.WindowUtils
import app.bindings.ActivityNewMotivationBinding

class NewMotivationActivity : BaseMvpActivity(3), NewMotivationView {
    /**
     * Moxy creates or reuses the presenter and assigns it through the field listed in
     * NewMotivationActivity$$PresentersBinder; being lateinit, reading it before that throws.
     */
    @InjectPresenter
    lateinit var presenter: NewMotivationPresenter
    /**
     * Null until onCreate; showItemLists does nothing while it is null.
     */
    var adapter: MultiViewAdapter? = null
    /**
     * Help dialog, built on the first help tap and reused afterwards; onDestroy dismisses it.
     */
    var dialog: MessageDialog? = null

    lateinit var binding:ActivityNewMotivationBinding

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        // Binds the layout's views, failing on the first required one that is missing
        val view = layoutInflater.inflate(R.layout.activity_new_motivation, null, false)
        val messageView = d_2.x(view, R.id.messageView) as MMessageBox?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.messageView))
        // The layout's root must itself be a ConstraintLayout, otherwise this cast throws.
        val root = view as ConstraintLayout
        val progressView = d_2.x(view, R.id.progressView) as CircularProgressView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressView))
        val recyclerView = d_2.x(view, R.id.recyclerView) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView))
        val toolbar = d_2.x(view, R.id.toolbar) as MaterialToolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        // The app bar is only checked for presence and is not kept in the binding.
        if ((d_2.x(view, R.id.appBarLayout) as AppBarLayout?) == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appBarLayout))
        }
        val titleView = d_2.x(view, R.id.titleView) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.titleView))
        binding = ActivityNewMotivationBinding(root, messageView, progressView, recyclerView, toolbar, titleView)
        setContentView(binding.root)
        ScreenLogger.logActivityScreen(this, "NewMotivationActivity")
        ScreenLogger.logScreenOpen(this)

        InsetsHelper.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(this, 10))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.new_motivation_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.messageView.setDismissCallback(app.callbacks.ScreenAction(this, 6))

        adapter = MultiViewAdapter(this)
        binding.recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = adapter
        val itemAnimator = binding.recyclerView.itemAnimator
        // Change animations are switched off so rows updated in place are rebound without the
        // default cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actions_new_motivation, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * The help item shows the dialog, and every other item, including the toolbar's up arrow,
     * closes the screen; in both cases the superclass result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.action_help ->{
                if (dialog == null) {
                    val builder = TaggedAdapter(MessageDialog(this), 5)
                    builder.setTitleRes(R.string.motivation_help_title)
                    builder.setMessageRes(R.string.motivation_help_message)
                    dialog = builder.buildDialog()
                }
                if (dialog != null) {
                    dialog!!.show()
                }
            }
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Puts the message box into its connection-error state.
     */
    override fun hideMessageBox() {
        binding.messageView.showState(MessageType.CONNECTION_ERROR)
    }

    /**
     * Puts the message box into its empty state.
     */
    override fun hideMessageBoxDialog() {
        binding.messageView.showState(MessageType.EMPTY)
    }

    /**
     * Rebuilds the whole list: each non-empty list gets a title row followed by one wrapped row
     * per plan, with working plans first. For example, 2 working and 0 available plans give 3 rows
     * (title plus 2), while two empty lists leave the adapter empty.
     */
    override fun showItemLists(workingList: List<PaymentPlan>, availableList: List<PaymentPlan>) {
        adapter?.let {
            val items = it.items
            items.clear()
            if (workingList.isNotEmpty()) {
                items.add(TitleItem(R.string.new_motivation_working_list_title))
                items.addAll(workingList.map { m -> ItemWrapper(m) })
            }
            if (availableList.isNotEmpty()) {
                items.add(TitleItem(R.string.new_motivation_all_list_title))
                items.addAll(availableList.map { m -> ItemWrapper(m) })
            }
            // A full rebind is used because the list is replaced rather than edited.
            it.notifyDataSetChanged()
        }
    }

    override fun showErrorInfo(error: ErrorInfo){
        Toaster.showErrorDetails(this, error)
    }

    /**
     * Makes the progress view visible; showProgress below removes it from layout with GONE.
     */
    override fun hideProgress(){
        binding.progressView.visibility =  View.VISIBLE
    }

    override fun showProgress(){
        binding.progressView.visibility =  View.GONE
    }

    /**
     * Hides the message box entirely.
     */
    override fun showMessageBox() {
        binding.messageView.hide()
    }

    /**
     * showBlackListError removes the title view from layout and showBlackListErrorMessage shows it
     * again.
     */
    override fun showBlackListError(){
        binding.titleView.visibility =  View.GONE
    }

    override fun showBlackListErrorMessage(){
        binding.titleView.visibility =  View.VISIBLE
    }
}
