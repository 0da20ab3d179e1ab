package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.dialogs.MessageDialogBuilder
import app.mvp.view.TordeRelView
import app.picker.MessageDialog
import app.picker.PickerDialogController
import app.ui.callbacks.DocumentsCallback
import app.ui.callbacks.DocumentsPermissionCallback
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.ViewActionListener
import app.ui.picker.MessageType
import app.util.AppUtils
import app.util4.Toaster
import databinding.ActivityOrderDocumentsBinding
import insets.InsetsUtils
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import quanetro.MultiActionCoroutine
import ui.item.ItemThumbnail
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import work.scheduling.WindowUtils
import java.io.File

/**
 * Order documents screen: lists the documents an order asks for, takes a photo or a gallery
 * picture for each and sends them. Opened with "EXTRA_ORDER_ID_LONG", "EXTRA_DOCS_IDS" and
 * "EXTRA_IS_RESEND_BOOL".
 */
class OrderDocumentsActivity : BaseMvpActivity(3), TordeRelView {

    companion object {
        const val REQUEST_CAMERA = 120
        const val REQUEST_GALLERY = 121
    }

    @field:InjectPresenter
    lateinit var presenter: OrderDocumentsPresenter

    lateinit var binding: ActivityOrderDocumentsBinding

    /** The row of the last tapped document; the picker and the permission result act on it. */
    var selectedPosition: Int = -1

    /** The camera-or-gallery picker, built on the first tap and reused. */
    var addFileDialog: PickerDialogController? = null

    var documentsAdapter: DocumentsAdapter? = null

    var infoDialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)

        binding = ActivityOrderDocumentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "OrderDocumentsActivity")
        InsetsUtils.applyInsetsListener(binding.root, InsetsPaddingListener(this, 12))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.documents_title)
            it.setDisplayHomeAsUpEnabled(true)
        }

        presenter.activity = this
        // Without an order id there is nothing to send documents for.
        val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", -1L)
        if (orderId <= 0L) {
            finish()
            return
        }
        presenter.timestamp = orderId
        // One row per document type asked for (its id is the slot it is sent under); a recreated
        // screen keeps the presenter's rows and their photos.
        if (presenter.documents.isEmpty()) {
            intent.getIntArrayExtra("EXTRA_DOCS_IDS")?.forEach { id ->
                presenter.documents.add(ItemThumbnail("", id, getString(R.string.documents_type, id), false))
            }
        }
        presenter.viewState.showDocuments(presenter.documents)

        with(binding) {
            documentsAdapter = DocumentsAdapter()
            recyclerView.layoutManager = LinearLayoutManager(this@OrderDocumentsActivity)
            recyclerView.adapter = documentsAdapter
            sendButton.setOnClickListener(ViewActionListener(this@OrderDocumentsActivity, 2))
            messageBox.setOnClickListener(ViewActionListener(this@OrderDocumentsActivity, 2))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        addFileDialog?.dismiss()
        infoDialog?.dismiss()
        if (presenter.activity === this) {
            presenter.activity = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_GALLERY -> if (data != null) {
                // The picture is loaded, scaled and saved off the main thread; the presenter gets
                // its preview.
                val presenter = presenter
                presenter.scope.launch {
                    MultiActionCoroutine(1, this@OrderDocumentsActivity, 0, data, presenter, null, null).invoke()
                }
            }
            REQUEST_CAMERA -> {
                // The camera wrote to the presenter's output file; it reports failure in
                // EXTRA_RESULT with RESULT_OK all the same, after telling the driver itself.
                if (data?.getStringExtra("EXTRA_RESULT") == "RESULT_ERROR") {
                    return
                }
                val file = presenter.outputFile ?: return
                val intent = Intent().setData(android.net.Uri.fromFile(file))
                val presenter = presenter
                presenter.scope.launch {
                    MultiActionCoroutine(1, this@OrderDocumentsActivity, 0, intent, presenter, null, null).invoke()
                }
            }
        }
    }

    override fun showDocuments(documents: List<*>) {
        val adapter = documentsAdapter ?: return
        adapter.items.clear()
        adapter.items.addAll(documents)
        adapter.notifyDataSetChanged()
        binding.messageBox.hide()
    }

    override fun openFotoapparat() {
        presenter.prepareOutputFile()
        val file = presenter.outputFile ?: return
        val intent = Intent(this, FotoapparatActivity::class.java)
            .putExtra("EXTRA_FILE_PATH", file.parent)
            .putExtra("EXTRA_FILE_NAME", file.name)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(Intent.createChooser(intent, getString(R.string.add_picture_gallery)), REQUEST_GALLERY)
    }

    override fun showDocsSentDialog() {
        infoDialog?.dismiss()
        infoDialog = MessageDialogBuilder(MessageDialog(this), 5)
            .messageRes(R.string.documents_sent)
            .positiveButton(R.string.ok, DocumentsPermissionCallback(this, 0))
            .create()
        infoDialog?.show()
    }

    override fun shareFile(file: File) {
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("*/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.documents_share)))
    }

    override fun showSendingProgress() {
        binding.progressView.visibility = View.VISIBLE
        binding.sendButton.isEnabled = false
    }

    override fun hideSendingProgress() {
        binding.progressView.visibility = View.GONE
        binding.sendButton.isEnabled = true
    }

    override fun showErrorInfo(errorInfo: ErrorInfo) {
        Toaster.showErrorDetails(this, errorInfo)
    }

    override fun showErrorInfoDialog(errorInfo: ErrorInfo) {
        infoDialog?.dismiss()
        infoDialog = MessageDialogBuilder(MessageDialog(this), 5)
            .titleRes(R.string.error_title)
            .messageRes(errorInfo.code)
            .positiveButton(R.string.ok)
            .create()
        infoDialog?.show()
    }

    override fun showMessageBox() {
        binding.messageBox.showState(MessageType.CONNECTION_ERROR)
    }

    override fun showSendingError() {
        Toaster.showError(this, getString(R.string.documents_send_error))
    }

    override fun showCameraUnavailable() {
        Toaster.showError(this, getString(R.string.documents_camera_unavailable))
    }

    /**
     * One row per document, its photo's preview beside it once taken: a tap opens the
     * camera-or-gallery picker for it, a long tap clears its file.
     */
    inner class DocumentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items = ArrayList<Any?>()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)
            val pick = DocumentsCallback(this@OrderDocumentsActivity, 0)
            val clear = DocumentsCallback(this@OrderDocumentsActivity, 1)
            view.setOnClickListener { pick(it) }
            view.setOnLongClickListener {
                clear(it)
                true
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position] as ItemThumbnail
            (holder.itemView as TextView).apply {
                text = item.description
                setCompoundDrawablesWithIntrinsicBounds(item.image?.let { BitmapDrawable(resources, it) }, null, null, null)
            }
        }
    }
}
