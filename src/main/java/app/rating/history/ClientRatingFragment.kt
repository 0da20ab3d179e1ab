/*
 * Shows rating statistics as a list driven by a RatingViewModelBase, whose states arrive in
 * bindView. The view model binding is built at construction and the provider is taken in onCreate.
 * The list and message box are wired in onViewCreated before observe subscribes. bindView shows or
 * hides the loading view, message box and list for each state, and showNothing starts a load.
 */
package app.rating.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.barriers.BarriersViewModelFactory
import app.barriers.Factory
import app.camera.BubbleBinding
import app.coroutines4.PresenterCoroutine
import app.di.AppComponentHolder
import app.di.ScopedProvider
import app.mainprofile.ViewModelStoreLambda
import app.nav.ActivityBinding2
import app.picker.ActionRunner
import app.presenter.ViewHostBinder
import app.ui.picker.MessageType
import app.util2.PeriodicLaunchers
import app.coroutines.CoroutineLauncher
import functions.ProduceFileFactory
import ru.seltetia.android.pult.ui.screens.rating.client.ClientRatingDetailsActivity
import ui.base.BaseView
import ui.base.EventFragment
import kotlin.LazyThreadSafetyMode

class ClientRatingFragment : EventFragment(), BaseView, ViewHostBinder {

    /**
     * Created together with the fragment, but the owner inside resolves only on the first read of
     * viewModelLazy.value. LazyThreadSafetyMode.NONE means every read must stay on one thread, as
     * the lifecycle callbacks here do.
     */
    private val viewModelLazy = run {
        val factoryProducer = Factory(BarriersViewModelFactory(this, 6), 6)
        val ownerProducer = ProduceFileFactory(this, 11)
        val owner = lazy(LazyThreadSafetyMode.NONE, ProduceFileFactory(ownerProducer, 12))
        ActivityBinding2(RatingViewModelBase::class, ViewModelStoreLambda(owner, 4), factoryProducer, ViewModelStoreLambda(owner, 5))
    }

    private var binding: BubbleBinding? = null
    private var adapter: RatingAdapter? = null
    /**
     * Null until onCreate; reading viewModelProvider before then makes checkNotNull throw
     * IllegalStateException.
     */
    var dependency: ScopedProvider? = null

    /** Makes this screen's view model (see BarriersViewModelFactory, kind 6); set in onCreate. */
    val viewModelProvider: ScopedProvider
        get() = checkNotNull(dependency)

    override fun showNothing() {
        with(viewModelLazy.value as RatingViewModelBase) {
            // Loads only while the state is HashStateHolder and the isCancellable check on the old
            // loadJob passes. The new job is stored back in loadJob, so the next call tests that
            // job.
            if (requireState() is HashStateHolder && PeriodicLaunchers.isCancellable(loadJob)) {
                loadJob = CoroutineLauncher.launch(this, null, null, PresenterCoroutine(this, 16), 3)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dependency = AppComponentHolder.appComponent.networkStateProvider
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BubbleBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views are gone while the fragment may live on; bindView's safe calls then turn any
        // later update into a no-op.
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.messageBox?.dismissCallback = ActionRunner(this, 25)
        adapter = RatingAdapter(view.context)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(view.context)
        binding?.recyclerView?.adapter = adapter
        (viewModelLazy.value as RatingViewModelBase).observe(this)
        // Only the fragment that the host activity reports as current starts loading here. Under
        // any other activity the cast gives null and nothing starts.
        val currentFragmentOwner = activity as? ClientRatingDetailsActivity
        if (currentFragmentOwner?.isCurrentFragment(this) == true) {
            showNothing()
        }
    }

    /**
     * A non-Client argument throws ClassCastException. Example: Data with three statistics hides
     * the loading view and message box, shows the list and replaces all rows with those three.
     */
    override fun bindView(data: Any?) {
        (data as Client).apply {
            binding?.loadingView?.visibility = if (this is LoadingRequirementsState) View.VISIBLE else View.GONE
            when {
                this == EmptyRequirementsState -> binding?.messageBox?.showState(MessageType.EMPTY)
                this == NoRequirementsState -> binding?.messageBox?.showState(MessageType.CONNECTION_ERROR)
                else -> binding?.messageBox?.hide()
            }
            if (this is Data) {
                binding?.recyclerView?.visibility = View.VISIBLE
                adapter?.apply {
                    items.clear()
                    items.addAll(statistic)
                    notifyDataSetChanged()
                }
            } else {
                binding?.recyclerView?.visibility = View.GONE
            }
        }
    }

    override fun showBlank() = Unit

}
