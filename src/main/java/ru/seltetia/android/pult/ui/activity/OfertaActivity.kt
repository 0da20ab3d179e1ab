/*
 * Shows an offer page from a URL in a WebView and, outside view mode, offers a button that
 * launches the offer request for the offer id. onCreate pulls the repository, error mapper and
 * store from the app component and binds the views. It then reads the URL, offer id, view-mode and
 * entry flags from the intent and closes early if required values are missing. The button goes
 * through loadOffer, which keeps at most one coroutine job running in the activity's scope, and
 * all back paths go through handleBack.
 */
package ru.seltetia.android.pult.ui.activity

import analytics.ScreenLogger
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import app.bankcard.LogoutManager
import app.base.BaseActivity
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.OfertaCallback
import app.ui.callbacks.OfertaWebViewClient
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.coroutine3.MultiSuspendLambda
import databinding.ActivityOfertaBinding
import app.di.AppComponentHolder
import app.util4.ErrorMessageMapper
import app.form.AppHelpers
import insets.InsetsHelper
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.Job
import coroutines.ScopeFactory
import app.orders4.SettingsRepository as Client
import app.picker.MessageDialog
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import app.support.TaggedAdapter
import work.scheduling.WindowUtils
import tgf.pult.design.view.PultButton

class OfertaActivity : BaseActivity(3) {
    /**
     * Offer id from EXTRA_ID; loadOffer closes the screen instead of launching when it is null or
     * empty.
     */
    var offerId: String? = null
    var fromEnter = false
    /**
     * When true, the button is hidden, a missing offer id is tolerated and back closes the screen
     * without a dialog.
     */
    var viewMode = false
    /**
     * Back dialog, created on the first back press outside view mode and reused; onDestroy
     * dismisses it.
     */
    var dialog: MessageDialog? = null
    val scope = ScopeFactory.createScope()
    /**
     * Current load job; a new one is not started while it is active, and onDestroy cancels it.
     */
    var loadJob: Job? = null
    lateinit var binding: ActivityOfertaBinding
    lateinit var presenter: Client

    /** The repository the offer is confirmed through; the same as [presenter]. */
    val pultApiRepository: Client get() = presenter
    lateinit var apiErrorUtils: ErrorMessageMapper
    lateinit var featureStore: LogoutManager

    override fun onBackPressed() {
        handleBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        val component = AppComponentHolder.getAppComponent()
        // Each dependency comes from the app component, and these casts throw if a provider
        // returns another type.
        presenter = component.sessionProvider.get() as Client
        apiErrorUtils = component.createRouteClient()
        featureStore = component.sessionStoreProvider.get() as LogoutManager

        // Binds the layout's views, failing on the first required one that is missing
        val view = layoutInflater.inflate(R.layout.activity_oferta, null, false)
        val button = d_2.x(view, R.id.button) as PultButton?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.button))
        val root = view as ConstraintLayout
        val progressView = d_2.x(view, R.id.progressView) as CircularProgressView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressView))
        val toolbar = d_2.x(view, R.id.toolbar) as MaterialToolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        if ((d_2.x(view, R.id.appBarLayout) as AppBarLayout?) == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.appBarLayout))
        }
        val webView = d_2.x(view, R.id.webView) as WebView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.webView))
        binding = ActivityOfertaBinding(root, button, progressView, toolbar, webView, 0)
        setContentView(binding.root)

        ScreenLogger.logActivityScreen(this, "OfertaActivity")

        InsetsHelper.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(this, 11))

        val url = intent.getStringExtra("EXTRA_URL")
        offerId = intent.getStringExtra("EXTRA_ID")
        viewMode = intent.getBooleanExtra("EXTRA_VIEW_MODE", false)
        fromEnter = intent.getBooleanExtra("EXTRA_FROM_ENTER", false)

        // Because && binds tighter than ||, the screen closes when the URL is null or empty, or
        // when the offer id is missing outside view mode. For example, view mode with a URL and no
        // id still shows the page.
        if (url == null || url.isEmpty() || offerId.isNullOrEmpty() && !viewMode) {
            finish()
            return
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.oferta_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webViewClient = OfertaWebViewClient(this, 0)
        binding.webView.webViewClient = webViewClient
        binding.webView.setBackgroundColor(Color.WHITE)
        binding.webView.settings.setSupportZoom(false)
        binding.webView.settings.setBuiltInZoomControls(true)
        binding.webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        binding.webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        binding.webView.setPadding(0, 0, 0, 0)
        binding.webView.isScrollbarFadingEnabled = true
        binding.webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        binding.webView.settings.javaScriptEnabled = true

        binding.webView.loadUrl(url)

        if (viewMode) {
            binding.button.visibility = View.GONE
        } else {
            binding.button.visibility = View.VISIBLE
            // The offer request can only be reached outside view mode, through this button.
            binding.button.setOnClickListener { loadOffer() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The running load job, if any, is cancelled and the dialog dismissed, so the dialog
        // window is not left attached to a destroyed activity.
        loadJob?.cancel()
        dialog?.dismiss()
    }

    /**
     * Every menu item, including the up arrow, is treated as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        handleBack()
        return super.onOptionsItemSelected(item)
    }

    /**
     * The id is checked again here, since it may be missing in view mode, and a second tap while
     * the job is active is ignored. The launched coroutine receives this activity and the id.
     */
    fun loadOffer() {
        val id = offerId
        if (id.isNullOrEmpty()) {
            finish()
            return
        }
        if (loadJob?.isActive == true) return
        loadJob = CoroutineLauncher.launch(scope, null, null, MultiSuspendLambda(this, id, null, 1), 3)
    }

    /**
     * In view mode the screen closes at once. Otherwise a two-button dialog is built the first
     * time and shown on every back press, with each button handled by an OfertaCallback given a
     * different index.
     */
    fun handleBack() {
        if (viewMode) {
            finish()
            return
        }
        if (dialog == null) {
            val builder = TaggedAdapter(MessageDialog(this), 5)
            builder.setSecondaryButton(
                AppHelpers.applyDimensions(2131952069, builder, 2131952488, 2131951658),
                OfertaCallback(this, 0)
            )
            builder.setPrimaryButton(
                R.string.back_without_ok_negative,
                OfertaCallback(this, 1)
            )
            dialog = builder.buildDialog()
        }
        dialog?.show()
    }
}
