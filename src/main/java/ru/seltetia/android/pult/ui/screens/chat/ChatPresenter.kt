/*
 * Drives the chat screen as a Moxy presenter. The constructor pulls its collaborators from the app
 * component and creates a TranslationController that points back at this presenter. A ChatGateway
 * must be assigned to chatHelper before the view first attaches. The gateway's results come back
 * through appendMessage, showNewMessage, showOrders and handleError, which switch the view between
 * its list, progress and error states. Translation runs in mode 0 (unchosen), modeInput or
 * modeTranslate: updateTranslationState identifies the client's language and translates client
 * messages, and onDestroy saves the languages and mode under the chat's name.
 */
package ru.seltetia.android.pult.ui.screens.chat

import android.graphics.Bitmap
import app.chat.api.ChatApi
import app.dispatch.CallbackAdapter
import callbacks.FailureHandler
import app.chat2.ChatGateway
import app.chat2.ChatRefreshLambda
import app.chat2.OkkChatChannel
import chatjobs.ChatJob
import retry.HandlerElement as ChatExceptionHandler
import app.chat.ui.ChatView
import app.coroutines.CoroutineLauncher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import coroutines.ScopeFactory
import app.di.AppComponentHolder
import dispatch.IoDispatcher
import app.entries.ChatError
import app.entries.ChatType
import app.entries.HistoryItem
import app.entries.ItemOwner
import app.entries.TextItem
import app.logging.Logger2
import media2.MediaCache
import moxy.InjectViewState
import moxy.MvpPresenter
import app.coroutine3.OrderSyncer
import app.chat3.ChatRepository
import app.settings.AppSettings
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.common2.DocumentFolder
import app.tcp2.TcpClient
import app.translate2.CachedTranslation
import app.translate2.LanguageReadyCallback
import app.translate2.TranslateErrorListener
import app.translate2.TranslateFlowCallback
import app.translate2.TranslationController
import app.utils.AppUtils
import java.io.File
import java.util.Locale
import kotlin.math.max
import com.google.mlkit.nl.languageid.LanguageIdentification

/**
 * Each viewState call passes through the ChatViewState that the generated provider returns, not
 * straight to the ChatView.
 */
@InjectViewState
class ChatPresenter : MvpPresenter<ChatView>() {

    val chatApi: ChatApi

    var helperReady = false
    /**
     * Must be assigned before onFirstViewAttach. Only onFirstViewAttach and onDestroy check
     * isInitialized; every other member that touches it throws if it is unset.
     */
    lateinit var chatHelper: ChatGateway
    /**
     * Possible mode values besides 0, which means none chosen yet. The send button is enabled only
     * in modeInput, and onDestroy saves the current value per chat.
     */
    val modeInput = 1
    val modeTranslate = 2

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling its siblings, and children run
     * on the IO dispatcher.
     */
    val scope = ScopeFactory.create(SupervisorJob() + IoDispatcher.instance + ChatExceptionHandler(CoroutineExceptionHandler.Key))
    val mediaCache: MediaCache
    val chatRepository: ChatRepository
    val orderSyncer: OrderSyncer
    val tcpClient: TcpClient

    val translationController: TranslationController
    @JvmField
    var mode = 0
    var lastRequestId: Long = -1L
    /** The message last tapped in the list; the resend dialog acts on it. -1 before any tap. */
    var selectedMessageId: Long = -1L

    init {
        val context = com.bumptech.glide.c_2.f()
        // The controller receives this presenter, so cached translations reach markMessage through
        // translationController.presenter.
        translationController = TranslationController(context, this)

        // Each provider result is cast to the expected type, so a provider that returns something
        // else fails here with ClassCastException.
        val component = AppComponentHolder.getInstance()
        chatApi = component.chatApiProvider.get() as ChatApi
        val appContext = component.context
        val logger = component.loggerProvider.get() as Logger2
        mediaCache = MediaCache(appContext, logger)

        chatRepository = component.chatRepositoryProvider.get() as ChatRepository
        orderSyncer = component.orderSyncerProvider.get() as OrderSyncer
        tcpClient = component.tcpClientProvider.get() as TcpClient
    }

    /** The id of the newest message shown, or -1 while the chat shows none. */
    val lastMessageId: Long
        get() = chatHelper.getMessages().maxOfOrNull { it.timestamp } ?: -1L

    /** Starts the chat again after a failed load; the error box's retry button calls it. */
    val retryHandler = RetryHandler(this)

    /**
     * Shows the loading state before asking the gateway to refresh, so the progress indicator is
     * up before any result comes back.
     */
    class RetryHandler(private val presenter: ChatPresenter) {
        fun retry() {
            presenter.showLoadingState()
            presenter.chatHelper.refresh()
        }
    }

    /**
     * The quality-control chat's refresh, run while it signs in and every 3 s after: the channel's
     * refresh past its load cases shows again the messages it holds, once it holds any.
     */
    suspend fun updateStatus() {
        val chat = chatHelper as? OkkChatChannel ?: return
        if (chat.messagesById.isNotEmpty()) ChatRefreshLambda(chat, 3).invoke(null)
    }

    /**
     * Appends one item to the list, whereas showNewMessage hands its item to setMessage.
     */
    fun appendMessage(msg: HistoryItem) {
        viewState.setListShown()
        viewState.showLoadingError()
        viewState.addMessage(msg)
    }

    /**
     * Progress is hidden in both cases. CHAT_UNAVAILABLE gets its own message, and every other
     * error gets the generic failure.
     */
    fun handleError(error: ChatError) {
        viewState.hideLoadingProgress()
        if (error == ChatError.CHAT_UNAVAILABLE) {
            viewState.showLoadingErrorMessage()
            return
        }
        viewState.showLoadingFailure()
    }

    /**
     * RetryHandler calls this before refresh, so the screen returns to loading from its error
     * state.
     */
    fun showLoadingState() {
        viewState.showLoadingError()
        viewState.showLoadingProgress()
        viewState.setListVisible()
        viewState.setInputTextVisible()
    }

    // Requests the history page that precedes the oldest loaded message.
    fun loadPreviousMessages() {
        // Non-OKK chats have no paging, so nothing happens for them.
        val chat = chatHelper as? OkkChatChannel ?: return
        // The active flag blocks a second page request while one is running; it is set below,
        // right before launching.
        if (chat.active) return
        val sessionId = chat.sessionId
        // With no session yet, this authenticates instead of loading, and the caller has to ask
        // again later.
        if (sessionId.isNullOrEmpty()) {
            chat.authenticate()
            return
        }
        // Returns when there are no messages or the oldest id is 1 or less. For keys {37, 40},
        // minId is 37 and offset is 27; for {5}, offset is max(-5, 0) = 0.
        val minId = chat.messagesById.keys.minOrNull()?.takeIf { it > 1 } ?: return
        chat.active = true
        val offset = max(minId - 10, 0L).toInt()
        AppUtils.log("OKKChat", "load_prev_messages $offset")
        // The job runs in the channel's own scope rather than the presenter's.
        CoroutineLauncher.launch(chat.scope, null, null, ChatJob(chat, sessionId, offset, null, 1), 3)
    }

    fun sendImage(source: File, image: Bitmap): Boolean {
        val chat = chatHelper
        // OKK chats accept files up to 5 MB
        if (chat is OkkChatChannel && source.length() > 5242880L) {
            viewState.setMessageId(5L)
            return false
        }
        return chatHelper.sendImageFile(source, image)
    }

    /**
     * Does nothing when the mode is unchanged, so the send button is only updated on a real
     * switch.
     */
    fun setMode(newMode: Int) {
        if (mode != newMode) {
            mode = newMode
            viewState.setSendEnabled(mode == modeInput)
        }
    }

    fun showNewMessage(msg: HistoryItem) {
        viewState.setListShown()
        viewState.showLoadingError()
        viewState.setMessage(msg)
    }

    /**
     * An empty list shows the error state and plays no sound. Otherwise the orders are shown,
     * client messages are translated and the sound optionally plays.
     */
    fun showOrders(orders: List<Any>, withErrorMessage: Boolean, playSound: Boolean) {
        if (orders.isEmpty()) {
            viewState.setListVisible()
            viewState.showErrorState()
            return
        }
        viewState.setListShown()
        viewState.showOrders(orders, withErrorMessage)
        viewState.showLoadingError()
        // Runs after the list is shown so newly arrived client messages get translated.
        updateTranslationState()
        if (playSound) {
            SoundPlayer.play(AnalyticsEvent.NEW_CHAT_MESSAGE)
        }
    }

    /**
     * rid is the message id as text; updateTranslationState passes the item's timestamp.
     * Non-numeric ids and items that are not TextItem are ignored. For markMessage("1700", "Hola",
     * true), item 1700 becomes starred and archived with label "Hola".
     */
    fun markMessage(rid: String, label: String?, starred: Boolean) {
        val id = rid.toLongOrNull() ?: return
        val item = chatHelper.findMessage(id) as? TextItem ?: return
        item.starred = starred
        item.archived = starred
        if (starred && label != null) {
            item.label = label
        }
        // Tells the view which row changed.
        viewState.setChatId(id)
    }

    /**
     * isActive is cleared even when no gateway was set. In modeInput, a non-empty source language
     * is saved per chat and globally, and a non-empty target language is saved globally. The mode
     * is saved per chat whatever its value.
     */
    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        if (!::chatHelper.isInitialized) return
        chatHelper.stop()
        if (mode == modeInput) {
            val sourceLanguage = translationController.sourceLang
            val targetLanguage = translationController.targetLang
            if (sourceLanguage != null && sourceLanguage.length > 0) {
                AppSettings.setString(AppSettings.chatTranslationLangByChat.keyPrefix + chatHelper.getName2(), sourceLanguage)
                AppSettings.chatTranslationGlobalTranslateFromLang.setString(sourceLanguage)
            }
            if (targetLanguage != null && targetLanguage.length > 0) {
                AppSettings.chatTranslationGlobalTargetLang.setString(targetLanguage)
            }
        }
        // The value comes first and the key second here, unlike setString.
        AppSettings.setInt(mode, AppSettings.chatTranslationMode.keyPrefix + chatHelper.getName2())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // A client chat with no pending id (0L) cannot load, so it gets the same error message as
        // a missing gateway.
        if (!::chatHelper.isInitialized || (clientType == ChatType.CLIENT && pendingChatId == 0L)) {
            viewState.showLoadingErrorMessage()
            return
        }
        viewState.setClientType(clientType)
        chatHelper.start()
    }

    /**
     * Decides the translation state. If the source and target languages match, it switches to
     * modeTranslate, since there is nothing to translate. With no source language, it identifies
     * one from all client text joined with spaces. Otherwise, mode 0 becomes modeInput when the
     * per-language setting is true, and in modeInput each client TextItem that is neither starred
     * nor archived gets translated.
     */
    fun updateTranslationState() {
        if (mode == modeTranslate) {
            viewState.showTranslateState()
            return
        }
        if (translationController.hasSourceLanguage() && translationController.sourceLang == translationController.targetLang) {
            setMode(modeTranslate)
            viewState.showTranslateState()
            return
        }
        if (!translationController.hasSourceLanguage()) {
            val fromClient = chatHelper.getMessages()
                .filterIsInstance<TextItem>()
                .filter { it.owner == ItemOwner.CLIENT }
            if (fromClient.isNotEmpty()) {
                identifyLanguage(fromClient.joinToString(" ") { it.text })
            }
        } else {
            if (mode == 0) {
                val sourceLanguage = translationController.sourceLang
                if (sourceLanguage != null &&
                    AppSettings.getBoolean(AppSettings.chatTranslationGlobalTranslateFromLang.keyPrefix + sourceLanguage, false)
                ) {
                    setMode(modeInput)
                }
            }
            if (mode == modeInput) {
                val untranslated = chatHelper.getMessages()
                    .filterIsInstance<TextItem>()
                    .filter { it.owner == ItemOwner.CLIENT }
                    .filter { !it.starred && !it.archived }
                if (untranslated.isNotEmpty()) {
                    for (it in untranslated) {
                        setMode(modeInput)
                        if (translationController.ready) {
                            // Marked before the request so a later pass, while this translation is
                            // pending, skips the item.
                            it.archived = true
                            val id = it.timestamp.toString()
                            val text = it.text
                            // Reuse a cached translation into the current target language
                            val cached = TranslationController.cache[text] as CachedTranslation?
                            if (cached != null && cached.language == translationController.targetLang) {
                                translationController.presenter.markMessage(id, cached.text, true)
                                continue
                            }
                            TranslationController.log("translate $id")
                            val translator = translationController.ensureTranslator()
                            if (translator != null) {
                                val callback = TranslateFlowCallback(translationController, id, text, 1)
                                // A successful result reaches TranslateFlowCallback through the
                                // adapter; a failure goes to FailureHandler with the same id.
                                translator.translate(text)
                                    .addOnSuccessListener(CallbackAdapter<String>(callback, 0))
                                    .addOnFailureListener(FailureHandler(18, translationController, id))
                            }
                        } else if (!translationController.hasSourceLanguage()) {
                            // The translator is not ready because no source language is known yet,
                            // so detection runs on this message alone.
                            identifyLanguage(it.text)
                        } else {
                            // The source language is known but the translator is not ready yet, so
                            // it is prepared for a later pass.
                            translationController.ensureTranslator()
                        }
                    }
                }
            }
            val target = translationController.targetLang
            if (target != null && target.length > 0) {
                // Shows the target as a language name in the default locale, for example "es" as
                // "Spanish" under an English locale.
                val lang: String = Locale(target).displayLanguage
                viewState.showError(lang)
            }
        }
    }

    fun identifyLanguage(text: String) {
        // Skips empty text, and skips while a detection is already running, since the detecting
        // flag is set just before each request.
        if (text.length <= 0 || translationController.detecting) {
            return
        }
        // Creates the on-device language identifier on first use
        if (translationController.models == null) {
            translationController.models = LanguageIdentification.getClient()
        }
        TranslationController.log("identify lang for $text")
        translationController.detecting = true
        val m = translationController.models
        if (m == null) {
            return
        }
        m.identifyLanguage(text)
            .addOnSuccessListener(CallbackAdapter<String>(LanguageReadyCallback(translationController, 0), 1))
            .addOnFailureListener(TranslateErrorListener(translationController, 2))
    }

    /**
     * Static state shared by every presenter instance, set before the screen opens and read in
     * onFirstViewAttach.
     */
    companion object {
        var isActive = false
        var pendingChatId = 0L
        var clientType = ChatType.CLIENT

        @JvmStatic
        fun createOrderDocFile(presenter: ChatPresenter, activity: ChatActivity): File {
            val dir = File(DocumentFolder.ORDER_DOCS.getPath(activity))
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return File(dir, "${System.currentTimeMillis()}.jpg")
        }
    }
}
