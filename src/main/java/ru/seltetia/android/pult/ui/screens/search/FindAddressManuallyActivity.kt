/*
 * Lets the user find an address by typing a query, then hands the chosen address back to the
 * screen that started it. The intent's EXTRA_ADDRESS, if present, seeds the view model's address,
 * the search center and the query. If it is absent, the tracker's last location becomes the search
 * center. The text field and the view model's queryLiveData are kept in step in both directions.
 * The view model drives the screen through bindView, which renders each AddressPickerState, and
 * setListener, which acts on each AddressPickerEvent. An AddressQuery event ends the screen with
 * RESULT_OK and the address, or with RESULT_CANCELED when it carries none.
 */
package ru.seltetia.android.pult.ui.screens.search

import android.app.Activity
import app.nav.ActivityBinding2

import insets.InsetsUtils

import work.scheduling.WindowUtils

import app.ui.adapters.MixedItemAdapter

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.e0
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar

import app.presenter.AddressPickerEvent
import app.presenter.ViewHostBinder

import app.lorrabex.coroutines.AddressPickerState
import app.lorrabex.coroutines.AddressSearchViewModel
import app.lorrabex.coroutines.AlertMessage
import app.lorrabex.coroutines.EmptyState
import app.lorrabex.coroutines.ErrorState
import app.lorrabex.coroutines.InputWatcher
import app.lorrabex.coroutines.ListHolder
import app.lorrabex.coroutines.LoadingState

import app.barriers.BarriersViewModelFactory
import app.barriers.Factory

import app.ui.picker.MessageType

import app.balance.ClickDispatcher

import app.ui.insets.InsetsPaddingFunction

import results.ActivityResultHandler

import app.address2.AddressEntity

import app.geo2.LatLngPoint

import app.location4.LocationTracker

import app.dispatch.AndroidCompatUtils

import analytics.ScreenLogger

import app.di.ScopedProvider
import app.di.AppComponentHolder

import app.base.BaseActivity

import addressevents.AddressQuery
import addressevents.AddressSearchEvent

import ru.seltetia.android.pult.ui.view.MMessageBox
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import ru.seltetia.android.pult.ui.view.edittext.FixedTextInputEditText

import tgf.pult.design.view.PultButton

import app.address.ActivityFindAddressBinding

/**
 * Implements ViewHostBinder so that the view model, registered through observe(this) in onCreate,
 * can reach bindView and setListener.
 */
class FindAddressManuallyActivity : BaseActivity(3), ViewHostBinder {
    lateinit var scopedProvider: ScopedProvider

    /** Makes this screen's view model (see BarriersViewModelFactory, kind 7); set in onCreate. */
    val viewModelProvider: ScopedProvider
        get() = scopedProvider
    /**
     * Assigned only after every required child view was found, so it is never half-bound; reading
     * it before onCreate throws.
     */
    lateinit var binding: ActivityFindAddressBinding
    /**
     * Stays null until onCreate builds it; while it is null, bindView cannot fill any list items.
     */
    var adapter: MixedItemAdapter? = null
    /**
     * Starts false; onSearchQueryTextChanged sets it to true just before it writes the query into
     * the field itself.
     */
    var flag = 0 != 0
    /**
     * Supplies the AddressSearchViewModel from this activity's viewModelStore, built by the given
     * factory with the default creation extras.
     */
    private val viewModelHolder = ActivityBinding2(
        AddressSearchViewModel::class,
        { viewModelStore },
        Factory(BarriersViewModelFactory(this, 7), 7),
        { defaultViewModelCreationExtras })
    /**
     * Registered while the activity is being constructed, as AndroidX requires before STARTED;
     * setListener launches it for an AddressSearchEvent.
     */
    val resultLauncher = registerForActivityResult(e0(6), ActivityResultHandler(this, 1))

    val viewModel: AddressSearchViewModel
        get() = viewModelHolder.value

    /**
     * Anything other than an AddressPickerState fails the cast and throws. For example, a
     * ListHolder with data [a, null, b] hides the progress and fills the adapter with [a, b]. It
     * then shows the list scrolled to the top and, unless the state is also EmptyState or
     * ErrorState, hides the message box.
     */
    override fun bindView(view: Any?) {
        val state = view as AddressPickerState
        binding.viewProgress.visibility = if (state is LoadingState) View.VISIBLE else View.GONE
        if (state is ListHolder) {
            val adapter = adapter
            if (adapter != null) {
                // Reuses the adapter's own list, creating and attaching one if it has none, so the
                // adapter always sees the replaced contents.
                val items = adapter.items ?: ArrayList<Any>().also { adapter.items = it }
                items.clear()
                items.addAll(state.data.filterNotNull())
            }
            this.adapter?.notifyDataSetChanged()
            binding.viewRecyclerView.visibility = View.VISIBLE
            binding.viewRecyclerView.scrollToPosition(0)
        } else {
            binding.viewRecyclerView.visibility = View.GONE
        }
        // Only EmptyState and ErrorState show a message; every other state, LoadingState included,
        // hides the box.
        if (state == EmptyState) {
            binding.messageBox.showState(MessageType.EMPTY)
        } else if (state == ErrorState) {
            binding.messageBox.showState(MessageType.CONNECTION_ERROR)
        } else {
            binding.messageBox.hide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        scopedProvider = AppComponentHolder.getAppComponent().oauthProvider
        // Inflate the layout and bind every required child, reporting the first missing one
        val view = layoutInflater.inflate(2131558443, null, false)
        // Set to each view's ID just before that view is looked up, so when a lookup fails it
        // still names the first view that was missing.
        var missingId = 2131361837
        var inflated: ActivityFindAddressBinding? = null
        // The card and the app bar are only required to exist; neither is kept in the binding.
        if (com.bumptech.glide.d_2.x(view, 2131361837) as CardView? != null) {
            missingId = 2131362553
            val addressInput = com.bumptech.glide.d_2.x(view, 2131362553) as FixedTextInputEditText?
            if (addressInput != null) {
                missingId = 2131362900
                val searchButton = com.bumptech.glide.d_2.x(view, 2131362900) as PultButton?
                if (searchButton != null) {
                    missingId = 2131363163
                    val messageBox = com.bumptech.glide.d_2.x(view, 2131363163) as MMessageBox?
                    if (messageBox != null) {
                        // The layout's root must be a ConstraintLayout, or this cast throws.
                        val root = view as ConstraintLayout
                        missingId = 2131363283
                        val viewProgress = com.bumptech.glide.d_2.x(view, 2131363283) as CircularProgressView?
                        if (viewProgress != null) {
                            missingId = 2131363297
                            val viewRecyclerView = com.bumptech.glide.d_2.x(view, 2131363297) as RecyclerView?
                            if (viewRecyclerView != null) {
                                missingId = 2131363347
                                val toolbar = com.bumptech.glide.d_2.x(view, 2131363347) as MaterialToolbar?
                                if (toolbar != null) {
                                    missingId = 2131363348
                                    if (com.bumptech.glide.d_2.x(view, 2131363348) as AppBarLayout? != null) {
                                        inflated = ActivityFindAddressBinding(root, addressInput, searchButton, messageBox, viewProgress, viewRecyclerView, toolbar)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A null binding means some lookup above failed; its resource name goes into the exception
        // message.
        if (inflated == null) {
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = inflated
        setContentView(inflated.root)
        ScreenLogger.logActivityScreen(this, "FindAddressManuallyActivity")
        viewModel.observe(this)
        viewModel.queryLiveData.observe(this, ::onSearchQueryTextChanged)
        val searchViewModel: AddressSearchViewModel = viewModel
        val startIntent = intent
        // Runs only while the view model holds no address. A view model that already has one, for
        // instance after a configuration change, keeps it and the intent is not read again.
        if (searchViewModel.address == null) {
            val address = if (startIntent != null) {
                AndroidCompatUtils.getParcelableExtraSafe(startIntent, "EXTRA_ADDRESS", AddressEntity::class.java) as AddressEntity?
            } else {
                null
            }
            searchViewModel.address = address
            // The search center is the passed address's location unless the check on it rejects
            // it. Next comes the tracker's last location, converted, and null if neither is
            // available.
            var point: LatLngPoint? = address?.location?.takeUnless { com.bumptech.glide.d_2.C(it) }
            if (point == null) {
                val lastLocation = LocationTracker.lastLocation
                point = if (lastLocation != null) com.bumptech.glide.d_2.F(lastLocation) else null
            }
            searchViewModel.searchCenter = point
            val selected = searchViewModel.address
            if (selected != null) {
                // The title reaches the text field through the observer registered above, once it
                // becomes active.
                searchViewModel.queryLiveData.value = selected.buildTitle(true) ?: ""
            }
        }
        InsetsUtils.applyInsets(binding.root, InsetsPaddingFunction(this, 25))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(2131952686)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A non-empty EXTRA_TITLE replaces the default toolbar title set just above.
        val stringExtra = intent.getStringExtra("EXTRA_TITLE")
        if (!stringExtra.isNullOrEmpty()) {
            supportActionBar?.setTitle(stringExtra)
        }
        // Tapping a result is handed straight to the view model's onItemClick.
        adapter = MixedItemAdapter(this, viewModel::onItemClick)
        binding.viewRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(binding.viewRecyclerView.context)
        binding.viewRecyclerView.adapter = adapter
        binding.addressInput.addTextChangedListener(InputWatcher(this, 0))
        binding.searchButton.setOnClickListener(ClickDispatcher(this, 21))
        binding.messageBox.onActionClickListener = app.callbacks.ScreenAction(this, 1)
    }

    /**
     * Writes only when the field differs from the query, so an echo of the user's own typing does
     * not reset the text. The caret is moved to the end of the new text.
     */
    private fun onSearchQueryTextChanged(query: String) {
        val input = binding.addressInput
        if (input.text.toString() != query) {
            // InputWatcher skips the change this setText makes, so it starts no second search.
            flag = true
            input.setText(query)
            input.setSelection(query.length)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(2131689477, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * One menu item posts an AddressSearchEvent with the view model's current address; every other
     * item, the Up arrow included, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 2131361940) {
            viewModel.run { postEvent(AddressSearchEvent(address)) }
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: an AddressQuery with a null address gives RESULT_CANCELED; one with an address
     * gives RESULT_OK with it under EXTRA_ADDRESS. The screen finishes in both cases.
     */
    override fun setListener(event: AddressPickerEvent) {
        if (event is AddressQuery) {
            val address = event.address
            if (address == null) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                val intent = Intent()
                intent.putExtra("EXTRA_ADDRESS", address)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        } else if (event is AddressSearchEvent) {
            // Opens the registered launcher with an AlertMessage that carries the current address;
            // the outcome returns through the result handler registered with it.
            val alertMessage = AlertMessage(null, event.address)
            resultLauncher.launch(alertMessage)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
