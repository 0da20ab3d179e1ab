package ru.seltetia.android.pult.ui.screens.torderel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseMvpActivity
import app.common2.ErrorInfo
import app.dialogs.MessageDialogBuilder
import app.dispatch.AndroidCompatUtils
import app.picker.MessageDialog
import app.picker.PultAdapter
import app.torderel.BookOrderView
import app.torderel.Currency
import app.torderel.DeliverySpec
import app.torderel.EmptyState
import app.torderel.ItemClickHandler
import app.torderel.TordeRelListState
import app.torderel.TordeRelView
import app.ui.insets.InsetsPaddingFunction
import app.util.AppUtils
import app.util4.Toaster
import com.google.android.material.appbar.MaterialToolbar
import insets.InsetsUtils
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ui.item.ItemThumbnail
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The vehicle inspection (photo check) screen: one tile per photo template; a tap takes the photo
 * with the camera, the tile's overlay clears it, and the send button sends them all.
 */
class TordeRelActivity : BaseMvpActivity(3), TordeRelView {

    companion object {
        const val REQUEST_CAMERA = 130
    }

    @field:InjectPresenter
    lateinit var presenter: TordeRelPresenter

    lateinit var binding: ActivityTordeRelBinding

    private var adapter: PultAdapter? = null

    private var dialog: MessageDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The profile opens the check as the driver's own ("extra_self_check"); sent as "selfcheck".
        presenter.selfCheck = intent.getBooleanExtra("extra_self_check", false)
        binding = ActivityTordeRelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.logActivityScreen(this, "TordeRelActivity")
        InsetsUtils.setInsetsListener(binding.root, InsetsPaddingFunction(this, 3))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setTitle(R.string.torde_rel_title)
            it.setDisplayHomeAsUpEnabled(true)
        }

        // The adapter hands the clicked tile's view on; ItemClickHandler finds the photo by its
        // position.
        @Suppress("UNCHECKED_CAST")
        val onClick = ItemClickHandler(this, 0) as (ItemThumbnail) -> Unit
        @Suppress("UNCHECKED_CAST")
        val onDelete = ItemClickHandler(this, 1) as (ItemThumbnail) -> Unit
        adapter = PultAdapter(this, onClick, onDelete)
        binding.list.layoutManager = GridLayoutManager(this, 2)
        binding.list.adapter = adapter
        binding.sendButton.setOnClickListener { presenter.send() }
        binding.retryButton.setOnClickListener { presenter.reload() }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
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
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK) return
        // The camera reports failure in EXTRA_RESULT with RESULT_OK all the same.
        if (data?.getStringExtra("EXTRA_RESULT") == "RESULT_ERROR") {
            Toaster.show(this, R.string.torde_rel_send_failed)
            return
        }
        presenter.onPhotoTaken()
    }

    override fun render(state: AndroidCompatUtils) {
        binding.progress.visibility = if (state is DeliverySpec) View.VISIBLE else View.GONE
        binding.retryButton.visibility = if (state is EmptyState) View.VISIBLE else View.GONE
        binding.list.visibility = if (state is TordeRelListState) View.VISIBLE else View.GONE
        binding.sendButton.visibility = if (state is TordeRelListState) View.VISIBLE else View.GONE
        when (state) {
            is TordeRelListState -> {
                showMessage(null, state.deadline)
                adapter?.let {
                    it.filtered = state.items
                    it.notifyDataSetChanged()
                }
            }
            is BookOrderView -> showMessage(getString(R.string.torde_rel_allowed), state.deadline)
            is Currency -> showMessage(getString(R.string.torde_rel_blocked), state.deadline)
            is EmptyState -> showMessage(getString(R.string.torde_rel_load_error), null)
            else -> showMessage(null, null)
        }
    }

    /** The state's text and the deadline under it; hidden when both are missing. */
    private fun showMessage(text: String?, deadline: Calendar?) {
        val lines = ArrayList<String>()
        if (text != null) lines.add(text)
        if (deadline != null) {
            val date = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(deadline.time)
            lines.add(getString(R.string.torde_rel_deadline, date))
        }
        binding.message.text = lines.joinToString("\n")
        binding.message.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun openCamera(frontCamera: Boolean) {
        presenter.createPhotoFile()
        val file = presenter.outputFile ?: return
        val intent = Intent(this, FotoapparatActivity::class.java)
            .putExtra("EXTRA_FILE_PATH", file.parent)
            .putExtra("EXTRA_FILE_NAME", file.name)
            .putExtra("EXTRA_SHOW_FRONT_CAMERA", frontCamera)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun showFailure(error: ErrorInfo) {
        Toaster.show(this, error)
    }

    override fun showToast(message: String) {
        Toaster.show(this, message)
    }

    override fun showLoading() {
        binding.progress.visibility = View.VISIBLE
        binding.sendButton.isEnabled = false
    }

    override fun hideLoading() {
        binding.progress.visibility = View.GONE
        binding.sendButton.isEnabled = true
    }

    override fun showPickerDialog() {
        dialog?.dismiss()
        dialog = MessageDialogBuilder(MessageDialog(this), 5)
            .messageRes(R.string.torde_rel_send_failed)
            .positiveButton(R.string.torde_rel_send) { presenter.send() }
            .negativeButton(R.string.torde_rel_retry) { presenter.reload() }
            .create()
        dialog?.show()
    }

    override fun close() {
        finish()
    }
}

/** Views of res/layout/activity_torde_rel.xml. */
class ActivityTordeRelBinding private constructor(
    val root: LinearLayout,
    val toolbar: MaterialToolbar,
    val progress: ProgressBar,
    val message: TextView,
    val list: RecyclerView,
    val retryButton: Button,
    val sendButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityTordeRelBinding {
            val root = inflater.inflate(R.layout.activity_torde_rel, null, false) as LinearLayout
            return ActivityTordeRelBinding(
                root,
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.torde_rel_progress),
                root.findViewById(R.id.torde_rel_message),
                root.findViewById(R.id.torde_rel_list),
                root.findViewById(R.id.torde_rel_retry),
                root.findViewById(R.id.torde_rel_send)
            )
        }
    }
}
