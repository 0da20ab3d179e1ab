/*
 * Runs the messages screen: a tab-linked pager of message list pages, a toolbar, and delete and
 * read buttons, all driven by MessagesPresenter through the MessagesView callbacks. onBindData
 * registers the presenter with SettingsRegistry, loads messages and collects the processor's
 * outgoing flow into presenter.onNewMessagesReceived inside the presenter's scope, storing the Job
 * on the presenter. onSetupViews reverses that registration, cancels the job and dismisses the
 * preview dialog. Selection state travels one way, from the presenter into the adapter of the page
 * currently shown in the pager.
 */
package ru.seltetia.android.pult.ui.screens.main

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import app.form.ActionDispatcher
import app.analytics.logFragmentScreen
import app.messages.MainMessagesContentFragment
import app.messages.MessagesPagerAdapter
import app.messages.MessagesClickListener
import app.messages.SelectClickListener
import app.messages.UnselectClickListener
import app.coroutines.CoroutineCollector as FlowTransform
import flow.FlowLauncher
import app.mvp.view.MessagesView
import app.message.MessageModel
import app.translate2.EventListener
import app.dialogs.PreviewMessageDialog
import app.settings.SettingsRegistry
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.MessagesPresenter
import ru.seltetia.android.pult.ui.view.MViewPager
import ui.base.MvpBaseFragment

class MainMessagesFragment : MvpBaseFragment(), MessagesView {
  @InjectPresenter
  lateinit var presenter: MessagesPresenter
  private var toolbar: MaterialToolbar? = null
  /**
   * Its current item decides which page getCurrentContentFragment returns, so selection changes
   * reach only the visible tab.
   */
  var viewPager: MViewPager? = null
  private var emptyView: View? = null
  private var listContainer: View? = null
  private var rootLayout: ConstraintLayout? = null
  private var pagerAdapter: MessagesPagerAdapter? = null
  /**
   * Created on the first setMessages call and reused for later messages.
   */
  private var dialog: PreviewMessageDialog? = null
  var selectedMessage: MessageModel? = null
  val requestCode: Int = 2

  override fun onBindData() {
    logFragmentScreen("MainMessagesFragment")
    SettingsRegistry.instance.register(presenter)
    presenter.loadMessages()
    // Cancelling the old job first keeps repeated binding from leaving two collectors feeding
    // onNewMessagesReceived at once.
    presenter.loadJob?.cancel(null)
    val flow = presenter.messagesProcessor.outgoingFlow
    // The Job is kept on the presenter so that onSetupViews can cancel it without holding its own
    // reference.
    presenter.loadJob = FlowLauncher.launchIn(
      FlowTransform(flow, presenter::onNewMessagesReceived, 5),
      presenter.presenterScope
    )
  }

  override fun onSetupViews() {
    SettingsRegistry.instance.unregister(presenter)
    presenter.loadJob?.cancel(null)
    // Any exception from dismissing is swallowed, so unbinding carries on to completion either
    // way.
    try {
      dialog?.dialog?.dismiss()
    } catch (ex: Exception) {
      // ignored
    }
  }

  override fun isBackHandled(): Boolean {
    // Only consumes back while selecting: the first press clears the selection and returns true,
    // and a later press returns false.
    return if (presenter.selectionMode) {
      presenter.clearSelection()
      true
    } else {
      false
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootView = inflater.inflate(2131558726, container, false)
    rootLayout = rootView.findViewById(R.id.rootConstraintLayout)
    viewPager = rootView.findViewById(R.id.view_pager)
    val mTabLayout: TabLayout = rootView.findViewById(R.id.tab_layout)
    // Pages are owned by the child fragment manager, which is also the list refreshMessages walks.
    pagerAdapter = MessagesPagerAdapter(this, childFragmentManager)
    viewPager?.adapter = pagerAdapter
    mTabLayout.setupWithViewPager(viewPager)
    listContainer = rootView.findViewById(R.id.fl_messages_list)
    emptyView = rootView.findViewById(R.id.tv_messages_empty)
    val ctx = rootView.context
    val communicationPanelHeight = ctx.resources.getDimension(2131165559)
      .toInt()
    // status bar height, from the system dimen or measured from the window
    val resourceId: Int = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
    // If the system dimen is missing and the context is an Activity, the delta is the content
    // view's top minus the visible frame's top.
    val viewDelta: Int = if (resourceId > 0) {
      ctx.resources.getDimensionPixelSize(resourceId)
    } else if (ctx is Activity) {
      val rectangle = Rect()
      val window = ctx.getWindow()
      window.decorView.getWindowVisibleDisplayFrame(rectangle)
      val statusBarHeight = rectangle.top
      val contentViewTop = window.findViewById<View>(Window.ID_ANDROID_CONTENT).top
      contentViewTop - statusBarHeight
    } else {
      0
    }
    // A negative measurement is clamped to 0. With a 72 px delta and a 56 px panel dimension, both
    // views get 128 px of top padding.
    val temp = viewDelta.coerceAtLeast(0)
    val topPadding = temp + communicationPanelHeight
    // The list and the empty view get the same inset, so either state starts below the same
    // overlay.
    listContainer?.setPadding(0, topPadding, 0, 0)
    emptyView?.setPadding(0, topPadding, 0, 0)
    toolbar = rootView.findViewById(R.id.toolbar)
    toolbar?.inflateMenu(2131689473)
    toolbar?.setOnMenuItemClickListener(EventListener(this, 8))
    toolbar?.setNavigationOnClickListener(MessagesClickListener(this))
    rootView.findViewById<View>(R.id.btn_msg_del)
      .setOnClickListener(SelectClickListener(this))
    rootView.findViewById<View>(R.id.btn_msg_read)
      .setOnClickListener(UnselectClickListener(this))
    return rootView
  }

  override fun showToolbar() {
    // Animates the swap to the list: the list is shown and the empty view is removed from layout.
    rootLayout?.let { TransitionManager.beginDelayedTransition(it) }
    listContainer?.visibility = View.VISIBLE
    emptyView?.visibility = View.GONE
  }

  override fun hideToolbar() {
    rootLayout?.let { TransitionManager.beginDelayedTransition(it) }
    // INVISIBLE rather than GONE, so the list keeps its layout space while the empty view shows.
    listContainer?.visibility = View.INVISIBLE
    emptyView?.visibility = View.VISIBLE
  }

  fun getCurrentContentFragment(): MainMessagesContentFragment? {
    // -1 marks a missing pager, and the method then returns null.
    val position = viewPager?.currentItem ?: -1
    if (position >= 0) {
      return pagerAdapter?.getItem(position) as MainMessagesContentFragment
    }
    return null
  }

  override fun setSelectedCount(count: Int) {
    // The title shows the plain count, so 3 selected shows "3".
    toolbar?.title = count.toString()
  }

  override fun hideSelectMode() {
    getCurrentContentFragment()?.adapter?.let { adapter ->
      adapter.selectionMode = false
      adapter.notifyDataSetChanged()
    }
  }

  override fun showSelectMode() {
    getCurrentContentFragment()?.adapter?.let { adapter ->
      adapter.selectionMode = true
      adapter.notifyDataSetChanged()
    }
  }

  override fun setMessages(message: MessageModel) {
    // With no activity attached it returns early, leaving selectedMessage unchanged.
    val ctx = activity ?: return
    if (dialog == null) {
      dialog = PreviewMessageDialog(ctx)
      dialog?.progress4OrActionListener = ActionDispatcher(this, 21)
    }
    selectedMessage = message
    dialog?.bindMessage(message)
  }

  override fun hideTabs() {
    // Turns off swiping between tabs while paging is disabled; showTabs turns it back on.
    viewPager?.pagingEnabled = false
  }

  override fun showTabs() {
    viewPager?.pagingEnabled = true
  }

  override fun refreshMessages() {
    // A null adapter or fragment counts as 0, so nothing refreshes. Otherwise every attached
    // content page updates, not only the visible one.
    if ((pagerAdapter?.fragment?.requestCode ?: 0) > 0) {
      for (fragment in childFragmentManager.fragments) {
        (fragment as? MainMessagesContentFragment)?.updateMessages()
      }
    }
  }

  override fun setUnreadCount(count: Int) {
    // Without an activity it falls back to the other context source and returns when that also
    // yields nothing. A count of 3 cancels notification 1003.
    val context: Context = activity ?: com.bumptech.glide.c_2.f() ?: return
    // message notifications are posted under ids offset by 1000
    val notificationManager =
      context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
    notificationManager?.cancel(1000 + count)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The list container is hidden before the default menu handling runs.
    listContainer?.visibility = View.GONE
    return super.onOptionsItemSelected(item)
  }

  override fun setSelectedMessages(ids: HashSet<*>) {
    val adapter = getCurrentContentFragment()?.adapter
    // Items without a message keep their flag. Each other item is selected exactly when its dbId
    // is in ids, and a single notify follows the whole pass.
    adapter?.items?.forEach { item ->
      item.message?.let { model ->
        item.isSelected = ids.contains(model.dbId)
      }
    }
    adapter?.notifyDataSetChanged()
  }
}
