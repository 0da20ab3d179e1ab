/*
 * Switches between a WebView and its progress indicator as pages load, casting host to the
 * activity that kind names. A host of the other type makes the cast throw ClassCastException.
 * Every link is loaded back into the same WebView. On the offer screen the accept button is hidden
 * while a page loads and comes back afterwards unless the activity is in viewMode.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseActivity
import ru.seltetia.android.pult.ui.activity.OfertaActivity
import ru.seltetia.android.pult.ui.activity.URLViewerActivity

/**
 * Shows the web view or its progress indicator while a page loads; [kind] 0 serves
 * [OfertaActivity], any other [URLViewerActivity].
 */
class OfertaWebViewClient(val host: BaseActivity, val kind: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when (kind) {
            0 -> view.loadUrl(url)
            else -> view.loadUrl(url)
        }
        // Returning true tells the WebView that the URL was handled here, after loadUrl has
        // already started it in this view.
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (kind) {
            0 -> {
                val activity = host as OfertaActivity
                val binding = activity.binding
                binding.webView.visibility = View.GONE
                // The button stays hidden until the page has finished, so it cannot be pressed
                // over an offer that is still loading.
                binding.button.visibility = View.GONE
                binding.progressView.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }
            else -> {
                val activity = host as URLViewerActivity
                val binding = activity.binding
                binding.webView.visibility = View.GONE
                binding.progressView.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (kind) {
            0 -> {
                val activity = host as OfertaActivity
                val binding = activity.binding
                binding.webView.visibility = View.VISIBLE
                // In viewMode the button also stays hidden after the page loads.
                if (!activity.viewMode) {
                    binding.button.visibility = View.VISIBLE
                }
                binding.progressView.visibility = View.GONE
                super.onPageFinished(view, url)
            }
            else -> {
                val activity = host as URLViewerActivity
                val binding = activity.binding
                binding.webView.visibility = View.VISIBLE
                binding.progressView.visibility = View.GONE
                super.onPageFinished(view, url)
            }
        }
    }
}
