/*
 * Keeps the add-card web view and its progress view in step with page loading, and limits zooming.
 * Each page start hides the web view and shows progress, and each finish reverses that. Finished
 * pages whose url differs from the activity's url also get their HTML logged. Scale changes are
 * only recorded for two seconds after the client is created; later differing scales zoom out and
 * schedule a SwitchRunnable, at most once per two seconds.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.tasks2.SwitchRunnable
import ru.seltetia.android.pult.ui.activity.AddBankCardActivity

class AddBankCardWebViewClient(private val activity: AddBankCardActivity) : WebViewClient() {
  /**
   * Taken when the client is constructed, not when a page starts, so the grace window counts from
   * creation.
   */
  private val loadStartTime = System.currentTimeMillis()
  private var lastZoomTime = 0L
  private var lastScale = ""
  private val minInterval = 2000L

  override fun onPageFinished(view: WebView?, url: String?) {
    if (url != activity.url) {
      // Writes the page's HTML to the console, tagged with PULT_CONSOLE_MSG
      activity.binding.webView
        .loadUrl("javascript:console.log('PULT_CONSOLE_MSG'+document.getElementsByTagName('html')[0].innerHTML);")
    }
    view?.visibility = View.VISIBLE
    activity.binding.progressView.visibility = View.GONE
    super.onPageFinished(view, url)
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    view?.visibility = View.GONE
    activity.binding.progressView.visibility = View.VISIBLE
    super.onPageStarted(view, url, favicon)
  }

  override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
    val now = System.currentTimeMillis()
    // Scale changes right after creation are only remembered
    if (now - loadStartTime < minInterval) {
      lastScale = newScale.toString()
      return
    }
    // lastScale is set only inside the grace window, so later scales are compared with the last
    // early one. lastZoomTime starts at 0, so the first differing scale passes. Example: early
    // 1.0, then 1.5 at 3 s zooms out; another 1.5 at 4 s falls inside the two-second interval and
    // is skipped.
    if (lastScale != newScale.toString() && now - lastZoomTime >= minInterval) {
      lastZoomTime = now
      view.zoomOut()
      view.postDelayed(SwitchRunnable(view, 28), minInterval)
    }
  }
}
