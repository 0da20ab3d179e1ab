/*
 * Opens a screen that loads a bank-card page in a WebView, using the URL and an optional title
 * passed as intent extras. After the views are inflated and checked, an empty or missing URL
 * closes the screen before the toolbar or WebView is set up. Otherwise the WebView is configured
 * with JavaScript on, the cache cleared and disabled, zoom off and a wide viewport. It is then
 * given AddBankCardWebViewClient, the shared AddCardConsoleClient and the system HTTP user agent
 * before the page loads.
 */
package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.d_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import G.f_2
import app.base.BaseActivity
import app.ui.callbacks.AddBankCardWebViewClient
import app.ui.callbacks.AddCardConsoleClient
import app.ui.insets.InsetsPaddingFunction
import analytics.ScreenLogger
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import work.scheduling.WindowUtils
import app.support.AddBankCardBinding

class AddBankCardActivity : BaseActivity(3) {
    lateinit var url: String
    lateinit var binding: AddBankCardBinding
    /**
     * This chrome client is created along with the activity and kept in a field so the same
     * instance is handed to the WebView.
     */
    val chromeClient: AddCardConsoleClient = AddCardConsoleClient(this)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowUtils.setDecorFitsSystemWindows(window, false)

        val view = layoutInflater.inflate(2131558429, null, false)
        val layout = view as ConstraintLayout

        // Fails like a generated view binding when a required child view is absent
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // A null or missing required view aborts through missingView; the app bar lookup only
        // checks that the view exists.
        val progressView = d_2.x(view, 2131363283) as CircularProgressView? ?: missingView(2131363283)
        val toolbar = d_2.x(view, 2131363347) as MaterialToolbar? ?: missingView(2131363347)
        d_2.x(view, 2131363348) as AppBarLayout? ?: missingView(2131363348)
        val webView = d_2.x(view, 2131363566) as WebView? ?: missingView(2131363566)

        // The binding is created before the URL check, so it is set even on the early-finish path.
        binding = AddBankCardBinding(layout, progressView, toolbar, webView)
        setContentView(layout)

        ScreenLogger.logActivityScreen(this, "AddBankCardActivity")

        f_2.p(binding.root as ConstraintLayout, InsetsPaddingFunction(this, 28))

        var title = intent.getStringExtra("EXTRA_TITLE")

        var pageUrl = intent.getStringExtra("EXTRA_PAGE_URL")

        // A missing EXTRA_PAGE_URL becomes the empty string so that url, a lateinit property, is
        // always assigned before any early return.
        if (pageUrl == null) {
            pageUrl = ""
        }
        url = pageUrl

        // With no URL, the activity finishes and returns at once, and none of the toolbar or
        // WebView setup below runs.
        if (pageUrl.length == 0) {
            finish()
            return
        }

        setSupportActionBar(binding.toolbar as MaterialToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // A null or empty EXTRA_TITLE falls back to the default add-card title string.
            if (title == null || title.length <= 0) {
                title = getString(R.string.title_add_bank_card)
            }
            actionBar.setTitle(title)
        }
        val homeActionBar = supportActionBar
        if (homeActionBar != null) {
            homeActionBar.setDisplayHomeAsUpEnabled(true)
        }

        (binding.webView as WebView).getSettings().setJavaScriptEnabled(true)
        (binding.webView as WebView).getSettings().setLoadWithOverviewMode(true)
        (binding.webView as WebView).clearCache(true)
        (binding.webView as WebView).getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        (binding.webView as WebView).getSettings().setSupportZoom(false)
        (binding.webView as WebView).getSettings().setBuiltInZoomControls(false)
        (binding.webView as WebView).getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR)
        (binding.webView as WebView).getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        (binding.webView as WebView).setPadding(0, 0, 0, 0)
        (binding.webView as WebView).setInitialScale(1)
        (binding.webView as WebView).getSettings().setUseWideViewPort(true)
        (binding.webView as WebView).setScrollbarFadingEnabled(false)
        (binding.webView as WebView).setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
        // The http.agent property is the platform's default HTTP agent string; on Android, a null
        // value passed to setUserAgentString leaves the WebView on its own default agent.
        val userAgentString = System.getProperty("http.agent")
        (binding.webView as WebView).setWebViewClient(AddBankCardWebViewClient(this))
        (binding.webView as WebView).setWebChromeClient(chromeClient)
        (binding.webView as WebView).getSettings().setUserAgentString(userAgentString)
        (binding.webView as WebView).requestFocusFromTouch()
        (binding.webView as WebView).loadUrl(url)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, closes the screen; the result of the superclass
        // call is then returned.
        finish()
        return super.onOptionsItemSelected(item)
    }
}
