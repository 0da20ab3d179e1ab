package views

import app.common2.ErrorInfo
import app.mvp.view.PayStatusView

/**
 * Moxy view state for [PayStatusView]. Each call is recorded before it reaches the attached views,
 * so a view attached later gets it replayed. Settings that replace each other share a tag (a
 * show and its hide), so only the last one is replayed; messages and errors run once.
 */
class PayStatusViewState : LambdaViewState<PayStatusView>(), PayStatusView {

    override fun setQrCodeVisible(enabled: Boolean) = state("paymentEnabled") { it.setQrCodeVisible(enabled) }

    override fun showLoadError() = state("refreshButton") { it.showLoadError() }

    override fun hideLoadError() = state("refreshButton") { it.hideLoadError() }

    override fun setOrderTimer(orderId: Long) = state("orderId") { it.setOrderTimer(orderId) }

    override fun showMessage(message: String) = once("showMessage") { it.showMessage(message) }

    override fun hideQrCode() = state("messageBox") { it.hideQrCode() }

    override fun showOrderDetails(error: ErrorInfo) = once("showError") { it.showOrderDetails(error) }

    override fun hideFullscreenProgress() = state("progress") { it.hideFullscreenProgress() }

    override fun showFullscreenProgress() = state("progress") { it.showFullscreenProgress() }

    override fun showQrPayStatus() = state("messageBox") { it.showQrPayStatus() }

    override fun showRecords(items: MutableList<Any?>) = state("items") { it.showRecords(items) }

    override fun showOrderTimeout(amount: Long) = state("amount") { it.showOrderTimeout(amount) }

    override fun hideOrderList() = state("list") { it.hideOrderList() }

    override fun clearOrderList() = state("list") { it.clearOrderList() }

    override fun setLoadingVisible(visible: Boolean) = state("payStatusVisible") { it.setLoadingVisible(visible) }

    override fun hideQrPayStatus() = state("messageBox") { it.hideQrPayStatus() }
}
