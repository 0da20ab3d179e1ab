/*
 * Shows the rating history for RatingHistoryViewModel, which is built lazily in init. Once the
 * view exists, it wires the list, the scroll listener and the error box retry, and observes the
 * view model; the first load starts only when a hosting ClientRatingDetailsActivity reports this
 * fragment as current. showNothing requests three weeks of records and moves the state through
 * HistoryLoading to HistoryLoaded, ChoiceField or DependencyContainer. bindView turns each state
 * into visible widgets and a list with date headers.
 */
package app.rating.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.balance.PultCoroutineTask
import app.barriers.BarriersViewModelFactory
import app.barriers.Factory
import app.camera.BubbleBinding
import app.chat.ui.ChatScrollListener
import app.model.City
import app.data.error.DateBase
import app.di.AppComponentHolder
import app.dispatch.DispatcherHolder
import functions.ProduceFileFactory
import app.mainprofile.ViewModelStoreLambda
import app.nav.ActivityBinding2
import app.presenter.ViewHostBinder
import app.result.ServiceResult
import app.settings2.ServiceProvider
import app.ui.picker.MessageType
import app.settings.AppSettings
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.rating.client.ClientRatingDetailsActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import ui.base.BaseView
import ui.base.EventFragment

class RatingHistoryFragment : EventFragment(), BaseView, ViewHostBinder {
    /**
     * Lazy holder made in init and typed Lazy<*>, so each read casts it to RatingHistoryViewModel.
     */
    private val viewModelProperty: Lazy<*>

    /** The screen's view model, as the list's paging reads it. */
    @Suppress("UNCHECKED_CAST")
    val viewModel: Lazy<RatingHistoryViewModel>
        get() = viewModelProperty as Lazy<RatingHistoryViewModel>

    /**
     * The view model store owner is resolved once, on first read, without locking, and both
     * ViewModelStoreLambda kinds share it.
     */
    init {
        val factory = BarriersViewModelFactory(this, 5)
        val ownerProducer = ProduceFileFactory(this, 9)
        val owner = lazy(LazyThreadSafetyMode.NONE, ProduceFileFactory(ownerProducer, 10))
        viewModelProperty = ActivityBinding2(RatingHistoryViewModel::class, ViewModelStoreLambda(owner, 2), factory, ViewModelStoreLambda(owner, 3))
    }

    /**
     * Set only between onCreateView and onDestroyView; every use goes through ?., so calls outside
     * that span do nothing.
     */
    private var binding: BubbleBinding? = null
    /**
     * Made in onViewCreated and dropped in onDestroyView; bindView skips the list while it is
     * null.
     */
    var adapter: MultiViewAdapter? = null
    private var appSettings: ServiceProvider? = null

    /** Makes this screen's view model (see BarriersViewModelFactory, kind 5); set in onCreate. */
    val viewModelProvider: ServiceProvider
        get() = checkNotNull(appSettings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Until this runs, viewModelProvider throws IllegalStateException from checkNotNull.
        appSettings = AppComponentHolder.getAppComponent().pollProvider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BubbleBinding.inflate(inflater, container)
        this.binding = binding
        return binding.root as ConstraintLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error box's retry goes back to the initial state and loads as the first load does.
        (binding?.messageBox as MMessageBox?)?.onActionClickListener = { viewModel.value.emitValue(ImageHolder); showNothing() }
        adapter = MultiViewAdapter(view.context)
        (binding?.recyclerView as RecyclerView?)?.setLayoutManager(LinearLayoutManager(view.context))
        (binding?.recyclerView as RecyclerView?)?.setAdapter(adapter)
        (binding?.recyclerView as RecyclerView?)?.setOnScrollListener(ChatScrollListener(this, 2))
        (viewModelProperty.value as RatingHistoryViewModel).observe(this)
        // The load starts here only under a ClientRatingDetailsActivity that reports this fragment
        // as current; otherwise the state stays ImageHolder until showNothing is called again.
        val parent = getActivity()
        val activity = if (parent is ClientRatingDetailsActivity) parent else null
        if (activity?.isCurrentFragment(this) == true) {
            showNothing()
        }
    }

    override fun showBlank() {}

    /**
     * Loads only from the ImageHolder state and only when no load job is active, so calls during a
     * load or after a result launch nothing; the retry button emits ImageHolder before calling
     * this.
     */
    override fun showNothing() {
        val viewModel = viewModelProperty.value as RatingHistoryViewModel
        if (viewModel.requireState() is ImageHolder) {
            val loadJob = viewModel.loadJob
            if (loadJob == null || !loadJob.isActive) {
                // Stored on the view model so the guard above sees a load that is still running.
                viewModel.loadJob = viewModel.launch {
                    val rating = viewModel.ratingRepository
                    val now = viewModel.periodNow
                    val end = viewModel.periodEnd
                    val history = viewModel.history
                    now.setTimeInMillis(System.currentTimeMillis())
                    end.setTimeInMillis(System.currentTimeMillis())
                    // Unless rating options are enabled or the city code is TAXI_BREST, the period
                    // ends one day earlier.
                    if (!viewModel.pultSettings.getSettingsOrDefault().ratingOptions.isEnabled() && AppSettings.getString("DRIVER_CITY", "0")!! != City.TAXI_BREST.code) {
                        end.add(Calendar.DAY_OF_MONTH, -1)
                    }
                    // The start is three weeks back: run on the 22nd, it starts on the 1st.
                    now.add(Calendar.WEEK_OF_MONTH, -3)
                    // HistoryLoading makes bindView show the frame while the request runs.
                    viewModel.setState(HistoryLoading)
                    // The request runs on the repository's dispatcher while this coroutine waits
                    // for it.
                    val dispatcherHolder = rating.dispatchers as DispatcherHolder
                    val pultCoroutineTask = PultCoroutineTask(rating, now.getTime(), end.getTime(), null, 15)
                    val response = withContext(dispatcherHolder.dispatcher, pultCoroutineTask)
                    val result = response as ServiceResult
                    if (result.isSuccess()) {
                        // Clearing first makes this a full replacement, so a retry never
                        // duplicates records; reloadHistory2 appends to this same list.
                        history.clear()
                        history.addAll(result.data as Collection<DateBase>)
                        // An empty result becomes ChoiceField, shown as the empty message; a
                        // failure becomes DependencyContainer, shown as the connection error.
                        viewModel.setState(if (history.isNotEmpty()) HistoryLoaded(history) else ChoiceField)
                    } else {
                        viewModel.setState(DependencyContainer)
                    }
                }
            }
        }
    }

    /**
     * The frame shows only during HistoryLoading, the message box only for ChoiceField and
     * DependencyContainer, and the list only for HistoryLoaded; a state that is not a ChatAdapter
     * throws ClassCastException.
     */
    override fun bindView(state: Any) {
        val chatState = state as ChatAdapter
        (binding?.frame as FrameLayout?)?.setVisibility(if (chatState is HistoryLoading) View.VISIBLE else View.GONE)
        if (chatState == ChoiceField) {
            (binding?.messageBox as MMessageBox?)?.showState(MessageType.EMPTY)
        } else if (chatState == DependencyContainer) {
            (binding?.messageBox as MMessageBox?)?.showState(MessageType.CONNECTION_ERROR)
        } else {
            (binding?.messageBox as MMessageBox?)?.hide()
        }
        if (chatState is HistoryLoaded) {
            (binding?.recyclerView as RecyclerView?)?.setVisibility(View.VISIBLE)
            adapter?.let { adapter ->
                val items = chatState.history
                // The adapter's items are rebuilt from scratch on each HistoryLoaded, and
                // notifyDataSetChanged then redraws every row.
                val result = adapter.items
                result.clear()
                if (items.isNotEmpty()) {
                    // Only neighbours are compared, so a day gets a
                    // single header only if its records are adjacent.
                    items.forEachIndexed { position, currentDate ->
                        // A date header goes before the first record of each day.
                        if (position == 0 || items.getOrNull(position - 1)?.date?.get(Calendar.DAY_OF_YEAR) != currentDate.date.get(Calendar.DAY_OF_YEAR)) {
                            // Example: records on days 40, 40 and 41 become header, record,
                            // record, header, record.
                            result.add(DateHeaderItem(currentDate.date))
                        }
                        result.add(RatingItem(currentDate))
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        } else {
            (binding?.recyclerView as RecyclerView?)?.setVisibility(View.GONE)
        }
    }
}
