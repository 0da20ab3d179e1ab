package ru.seltetia.android.pult.ui.screens.chat

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseMvpActivity
import app.callbacks.FunctionRefAdapter
import app.chat.ui.AttachmentType
import app.chat.ui.ChatActionListener
import app.chat.ui.ChatActionTask
import app.chat.ui.ChatAdapter
import app.chat.ui.ChatScrollListener
import app.chat.ui.ChatView
import app.chat.ui.SaveImageFromIntent
import app.chat2.ChatRole
import app.chat2.ChatSession
import app.chat2.OkkChatChannel
import app.entries.ChatType
import app.entries.ContentType
import app.entries.HistoryItem
import app.entries.ImageItem
import app.geo2.LatLngPoint
import app.picker.PickerDialogController
import app.ui.insets.InsetsPaddingFunction
import app.util4.Toaster
import insets.InsetsUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity
import work.scheduling.WindowUtils

/**
 * Chat with the order's client, the logist or quality control (OKK). The chat type comes by name
 * in EXTRA_CHAT_TYPE_STR and the order in EXTRA_ORDER_ID_LONG; the presenter drives the list and
 * the translation bar through [ChatView].
 */
class ChatActivity : BaseMvpActivity(3), ChatView {
    @InjectPresenter
    lateinit var presenter: ChatPresenter

    lateinit var binding: ActivityChatBinding
    var adapter: ChatAdapter? = null

    /** Attachment sources the chat accepts, in the order the picker lists them. */
    var attachmentTypes: List<AttachmentType> = emptyList()
    var attachDialog: PickerDialogController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setDecorFitsSystemWindows(window, false)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        InsetsUtils.applyWindowInsetsListener(binding.root, InsetsPaddingFunction(this, 5))

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val chatType = intent.getStringExtra("EXTRA_CHAT_TYPE_STR")
            ?.let { name -> ChatType.values().firstOrNull { it.name == name } } ?: ChatType.CLIENT
        val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", 0L)
        setTitleFor(chatType)

        // The presenter outlives a configuration change, so its chat is built only once.
        if (!presenter.helperReady) {
            ChatPresenter.clientType = chatType
            ChatPresenter.pendingChatId = orderId
            presenter.chatHelper = when (chatType) {
                ChatType.OKK -> OkkChatChannel(orderId, presenter, presenter.chatApi, presenter.mediaCache)
                else -> object : ChatSession(
                    presenter.chatRepository, presenter.orderSyncer, presenter.tcpClient,
                    ChatRole.valueOf(chatType.name), presenter, orderId
                ) {}
            }
            presenter.helperReady = true
        }
        ChatPresenter.isActive = true

        val chatAdapter = ChatAdapter(this, FunctionRefAdapter(presenter, 14))
        adapter = chatAdapter
        val layoutManager = LinearLayoutManager(this)
        layoutManager.stackFromEnd = true
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = chatAdapter
        binding.recyclerView.addOnScrollListener(ChatScrollListener(this, 0))

        binding.sendButton.setOnClickListener(ChatActionListener(this, 0))
        binding.attachButton.setOnClickListener(ChatActionListener(this, 1))
        binding.translateButton.setOnClickListener(ChatActionListener(this, 2))
        binding.retryButton.setOnClickListener { ChatActionTask(this, 3).invoke() }
        setFilterTags(presenter.chatHelper.supportedTypes)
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
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // Camera: the photo is already saved at the returned path.
            110 -> {
                val path = data.getStringExtra("RESULT_FILE_PATH")
                if (data.getStringExtra("EXTRA_RESULT") == "RESULT_OK" && !path.isNullOrEmpty()) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        val file = File(path)
                        val bitmap = BitmapFactory.decodeFile(path)
                        if (bitmap != null) presenter.sendImage(file, bitmap)
                    }
                }
            }
            // Gallery: the picked image is copied into a file of its own and sent.
            111 -> lifecycleScope.launch(Dispatchers.IO) {
                SaveImageFromIntent(presenter, this@ChatActivity, data).saveImage()
            }
            // Any file: sent as it is from its content uri.
            113 -> data.data?.let { presenter.chatHelper.sendUri(this, it) }
        }
    }

    private fun setTitleFor(type: ChatType) {
        supportActionBar?.setTitle(
            when (type) {
                ChatType.CLIENT -> R.string.chat_title_client
                ChatType.LOGIST -> R.string.chat_title_logist
                ChatType.OKK -> R.string.chat_title_okk
            }
        )
    }

    /** Scrolls to the newest message, animated when [smooth]. */
    fun scrollToLastMessage(smooth: Boolean) {
        val count = adapter?.itemCount ?: 0
        if (count == 0) return
        if (smooth) binding.recyclerView.smoothScrollToPosition(count - 1)
        else binding.recyclerView.scrollToPosition(count - 1)
    }

    private fun indexOf(id: Long): Int = adapter?.items?.indexOfFirst { it.timestamp == id } ?: -1

    private fun showErrorBox(text: Int, retry: Boolean) {
        binding.progress.visibility = View.GONE
        binding.errorText.setText(text)
        binding.retryButton.visibility = if (retry) View.VISIBLE else View.GONE
        binding.errorBox.visibility = View.VISIBLE
    }

    override fun addMessage(historyItem: HistoryItem) {
        val chatAdapter = adapter ?: return
        chatAdapter.items.add(historyItem)
        chatAdapter.notifyItemInserted(chatAdapter.items.size - 1)
        binding.errorBox.visibility = View.GONE
        scrollToLastMessage(true)
    }

    /** Replaces the message with the same id, or adds it when the list has none. */
    override fun setMessage(historyItem: HistoryItem) {
        val chatAdapter = adapter ?: return
        val index = indexOf(historyItem.timestamp)
        if (index < 0) {
            addMessage(historyItem)
            return
        }
        chatAdapter.items[index] = historyItem
        chatAdapter.notifyItemChanged(index)
    }

    override fun showItems(list: List<Any?>) {
        val chatAdapter = adapter ?: return
        chatAdapter.items.clear()
        list.filterIsInstance<HistoryItem>().forEach { chatAdapter.items.add(it) }
        chatAdapter.notifyDataSetChanged()
    }

    /** Shows the whole history; [z] keeps a failure note above it after a partial load. */
    override fun showOrders(list: List<Any?>, z: Boolean) {
        showItems(list)
        binding.progress.visibility = View.GONE
        if (z) showErrorBox(R.string.chat_loading_failed, false)
        scrollToLastMessage(false)
    }

    /** The message with this id changed (starred or translated): redraws its row. */
    override fun setChatId(j: Long) {
        val index = indexOf(j)
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    /** The message with this id was taken out of the chat (a resend replaces it): drops its row. */
    override fun setChatIdSelected(j: Long) {
        val index = indexOf(j)
        if (index >= 0) {
            adapter?.items?.removeAt(index)
            adapter?.notifyItemRemoved(index)
        }
    }

    /** An attachment went over the size limit of [j] MB. */
    override fun setMessageId(j: Long) {
        runOnUiThread { Toaster.show(this, getString(R.string.chat_file_too_large, j)) }
    }

    override fun setClientType(chatType: ChatType) {
        setTitleFor(chatType)
        // Translation is offered for client messages only.
        binding.translateBar.visibility = if (chatType == ChatType.CLIENT) View.VISIBLE else View.GONE
    }

    /** Content types the chat accepts: they decide which attachment sources are offered. */
    override fun setFilterTags(set: Set<Any?>) {
        val types = ArrayList<AttachmentType>()
        if (set.contains(ContentType.IMAGE)) {
            types.add(AttachmentType.CAMERA)
            types.add(AttachmentType.GALLERY)
        }
        if (set.contains(ContentType.FILE)) types.add(AttachmentType.FILE)
        attachmentTypes = types
        attachDialog = null
        binding.attachButton.visibility = if (types.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Marks whether client messages are being translated (the presenter's input mode). */
    override fun setSendEnabled(z: Boolean) {
        binding.translateButton.isSelected = z
    }

    override fun showLoadingProgress() {
        binding.errorBox.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progress.visibility = View.GONE
    }

    /**
     * The presenter calls this before a load and before each new message, so a loading error left
     * from an earlier attempt is cleared here.
     */
    override fun showLoadingError() {
        binding.errorBox.visibility = View.GONE
    }

    /** The chat cannot be opened at all: no retry and no input. */
    override fun showLoadingErrorMessage() {
        showErrorBox(R.string.chat_unavailable, false)
        binding.inputCard.visibility = View.GONE
    }

    override fun showLoadingFailure() {
        showErrorBox(R.string.chat_loading_failed, true)
    }

    /** The history is empty. */
    override fun showErrorState() {
        showErrorBox(R.string.chat_empty, false)
    }

    override fun setListShown() {
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * Shares its state with [setListShown]: the presenter calls it while loading and when the
     * history is empty, so the list is hidden behind the progress or the empty-state text.
     */
    override fun setListVisible() {
        binding.recyclerView.visibility = View.INVISIBLE
    }

    /** Shares its state with [showInputText]: shows the input without taking the focus. */
    override fun setInputTextVisible() {
        binding.inputCard.visibility = View.VISIBLE
    }

    override fun showInputText() {
        binding.inputCard.visibility = View.VISIBLE
        binding.messageInput.requestFocus()
    }

    /** A tapped text message is copied, so it can be pasted elsewhere. */
    override fun showText(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(null, text))
        Toaster.show(this, R.string.copied_to_clipboard)
    }

    /** Opens a received file in an app that can show it. */
    override fun showFile(file: File) {
        val uri = FileProvider.getUriForFile(this, "ru.seltetia.android.pult.fileprovider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toaster.show(this, R.string.chat_open_file_failed)
        }
    }

    /** A failed message was tapped: offers to send it again. */
    override fun showResendConfirmation() {
        AlertDialog.Builder(this)
            .setMessage(R.string.chat_resend_question)
            .setPositiveButton(R.string.chat_resend) { _, _ ->
                // Removing a failed message sends its content again under a new timestamp.
                presenter.chatHelper.removeMessage(presenter.selectedMessageId)
            }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    /** Opens an image of the chat full screen. */
    override fun showTranslation(imageItem: ImageItem) {
        val intent = Intent(this, ImageViewerActivity::class.java)
        val file = imageItem.imageFile
        if (file != null) intent.putExtra("EXTRA_IMG_PATH", file.absolutePath)
        else intent.putExtra("EXTRA_IMG_BITMAP", imageItem.image ?: return)
        startActivity(intent)
    }

    /** Shows a received location on a map app. */
    override fun showTranslationData(point2: LatLngPoint) {
        val uri = Uri.parse("geo:${point2.xCoord},${point2.yCoord}?q=${point2.xCoord},${point2.yCoord}")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toaster.show(this, R.string.chat_open_file_failed)
        }
    }

    /** [str] is the display name of the language messages are translated into. */
    override fun showError(str: String) {
        binding.translateStatus.text = getString(R.string.chat_translate_target, str)
    }

    override fun showTranslateState() {
        binding.translateBar.visibility = View.VISIBLE
    }

    override fun onTranslationCleared() {
        binding.translateButton.isSelected = false
        binding.translateStatus.text = ""
        adapter?.notifyDataSetChanged()
    }

    override fun showTranslateModelDownloadingProgress() {
        binding.translateBar.visibility = View.VISIBLE
        binding.translateStatus.setText(R.string.chat_translate_downloading)
        binding.translateProgress.visibility = View.VISIBLE
    }

    /** The translation models are ready: ends the download progress. */
    override fun updateTranslateModelDownloadingProgress() {
        binding.translateProgress.visibility = View.GONE
        binding.translateStatus.text = ""
    }

    override fun showTranslateModelDownloadError() {
        binding.translateProgress.visibility = View.GONE
        binding.translateStatus.setText(R.string.chat_translate_download_error)
    }

    override fun hideTranslateModelDownloadError() {
        if (binding.translateStatus.text == getString(R.string.chat_translate_download_error)) {
            binding.translateStatus.text = ""
        }
    }
}
