/*
 * Implements many small coroutine bodies in one SuspendLambda class: an integer kind picks which
 * body runs, and two untyped payload fields carry its inputs. A caller builds an instance with the
 * payloads and a kind. The coroutine machinery then calls create to copy it for a receiver and
 * completion, and calls invokeSuspend to run the body; invoke does both in one step. No branch
 * suspends, so each body runs straight through on the calling thread and returns its result
 * directly: a Boolean for kind 5, a file list for 18, a download result for 24, a QR bitmap for
 * the fallback kind, and Unit for the rest. Kinds 4 and 11 process a document and then launch
 * kinds 2 or 3, and 9 or 10, on the presenter's scope to show the outcome, while the bodies of
 * kinds 0, 5, 16 and 17 read a receiver that create stores in first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock
import android.webkit.MimeTypeMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import pult.alerts.CompletionListener
import pult.alerts.SoundLoadListener as LoadCompleteListener
import pult.alerts.PreparedListener
import pult.alerts.SoundRequest as QueuedSound
import pult.alerts.AlertPlayer
import app.torderel.TordeRelListState
import app.cache.CacheDetails
import app.cache2.DetailsCache
import app.chatinfo.ChatInfo
import app.chatsession.ChatSession
import app.common2.DateFormats as Formats
import app.common2.AppFeature as Option
import app.common2.FeatureGate as Options
import app.common2.MessageResources as Texts
import app.core.EncodingException
import app.crypto.CryptoUtils
import time.DateFormatter
import app.cache2.ApiRequest as DetailsRequest
import app.documents.DocumentFailure
import app.documents.DocumentProcessed
import app.documents.DocumentProcessor
import app.download.FileDownloader
import data.cache.CacheFileResult
import app.driverprofile2.DriverProfileViewModel
import app.driverprofile2.DriverInfoState as ProfileLoadedState
import app.bankcard.BankCardHoldManager as ErrorNotifier
import app.events.EffectEvent
import events.ClientEvent
import events.OrderEvent
import events.OrderUpdateEvent as OrderUpdatedEvent
import app.events.PhoneReplacedEvent
import events.SoundPlayEvent as PlaySoundEvent
import app.events.PoolActivatedEvent
import app.events.PoolOrderEvent
import app.events.RefreshEvent
import app.events.ServiceEvent
import app.events.StateUpdateEvent
import events.VibrationEvent
import events.ToastEvent
import galois.GaloisField
import galois.GaloisPolynomial as GaloisPoly
import app.common2.Feature
import app.common2.FeatureFlags
import app.util4.Toaster
import app.levels.EcLevels
import app.listeners.DispatchMode
import app.listeners.ListenerRegistry
import app.loading.FailedLoadState
import app.loading.InitialLoadState
import app.loading.LoadState
import app.locale.LocaleUtils
import app.logcache.LogWriter
import app.mainprofile.RefreshMenu
import app.mainprofile.MainProfilePresenter
import app.mainprofile.MainProfileViewState
import app.message.NotificationItem
import app.message.NotificationType
import app.mvp.view.MinimalkasView
import app.network.HttpClients
import app.order3.ConfigInfo as QuanetroMode
import app.orders.ExecutingOrdersHelper
import app.orders.SessionActionLambda as RefreshTask
import app.pritenia.WaitingStage
import app.key.FailureCode as PaymentError
import app.driver.settings.ActiveProfileResolver
import com.google.zxing.common.BitArray
import app.qrbits.CharsetSupport
import app.qrencoder.BlockPair
import app.qrencoder.MatrixBuilder
import app.qrencoder.QrEncoder
import app.query.RequestData
import app.pritenia.OperationResult
import app.di3.DeviceUtils
import app.settings.AppSettings
import app.sound.AnalyticsEvent
import app.sound.AssetFileDescriptorSource
import app.sound.FilePathSource
import app.sound.ResourceSoundSource
import app.sound.Sound
import app.sound.SoundPlayer
import app.state2.ErrorState
import app.settings2.WorkStatusManager
import androidx.datastore.preferences.core.MutablePreferences
import app.time.TrueTimeClock
import app.utils.AppUtils
import app.workstatus.WorkStatus
import support.SessionDatastore
import app.settings4.LongOrNullParser
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.presenterScope
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.seltetia.android.pult.mvp.presenter.MinimalkasPresenter
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter
import ru.seltetia.android.pult.mvp.presenter.layers.LayerMinimalkasPresenter
import ru.seltetia.android.pult.service.BaseService
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog
import ru.seltetia.android.pult.ui.screens.torderel.TordeRelPresenter
import com.google.zxing.qrcode.encoder.ByteMatrix
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.decoder.Mode

/**
 * Each instance is one pending run of a body, with its kind and payloads fixed at construction.
 * Because launch calls create to obtain the instance that actually runs, an instance passed as a
 * launch block only serves as a template, as in kinds 4 and 11.
 */
internal class SuspendTask : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Selects both the casts in create and invoke and the branch in invokeSuspend. Kinds 0 to 24
     * have their own branches; every other value ends up in the QR branch, and create renumbers it
     * to 25.
     */
    val kind: Int
    /**
     * Mutable because create writes the receiver value into it for kinds 0, 5, 16, 17 and 19 after
     * using the three-argument constructor.
     */
    var first: Any?
    val second: Any?

    constructor(first: Any?, second: Any?, continuation: Continuation<*>?, kind: Int) :
        super(2, continuation as Continuation<Any?>?) {
        // The arity 2 passed to SuspendLambda matches Function2: a receiver plus the continuation.
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Leaves first null for kinds whose first value is the coroutine receiver; create fills it in
     * right after construction.
     */
    constructor(second: Any?, continuation: Continuation<*>?, kind: Int) :
        super(2, continuation as Continuation<Any?>?) {
        this.kind = kind
        this.first = null
        this.second = second
    }

    /**
     * Makes a new instance with the same kind and payloads for each start, casting each payload to
     * the type its body expects. A payload of the wrong type therefore fails here with
     * ClassCastException before the body runs, while null payloads pass every cast. Example: kind
     * 5 with second holding the current LoadState and value holding the previous one builds a copy
     * whose first is value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val task = when (kind) {
            // The receiver value replaces first only in the also-blocks; in the other branches it
            // is dropped and the stored first is copied instead.
            0 -> SuspendTask(second as String?, completion, 0).also { it.first = value }
            1 -> SuspendTask(first as ChatSession?, second as ChatInfo?, completion, 1)
            2 -> SuspendTask(first as TordeRelPresenter?, second as DocumentProcessed?, completion, 2)
            3 -> SuspendTask(first as TordeRelPresenter?, second as OperationResult?, completion, 3)
            4 -> SuspendTask(first as DocumentProcessor?, second as TordeRelPresenter?, completion, 4)
            5 -> SuspendTask(second as LoadState?, completion, 5).also { it.first = value }
            6 -> SuspendTask(first as ServiceEvent?, second as DriverProfileViewModel?, completion, 6)
            7 -> SuspendTask(first as PaymentError?, second as ErrorNotifier?, completion, 7)
            8 -> SuspendTask(first as MinimalkasPresenter?, second as List<*>?, completion, 8)
            9 -> SuspendTask(first as OrderDocumentsPresenter?, second as DocumentProcessed?, completion, 9)
            10 -> SuspendTask(first as OrderDocumentsPresenter?, second as OperationResult?, completion, 10)
            11 -> SuspendTask(first as DocumentProcessor?, second as OrderDocumentsPresenter?, completion, 11)
            12 -> SuspendTask(first as OrderDocumentsPresenter?, second as Bitmap?, completion, 12)
            13 -> SuspendTask(first as OrderEvent?, second as PoolOrderViewerPresenter?, completion, 13)
            14 -> SuspendTask(first as ServiceEvent?, second as MainProfilePresenter?, completion, 14)
            15 -> SuspendTask(first as LayerMinimalkasPresenter?, second as List<*>?, completion, 15)
            16 -> SuspendTask(second as ListenerRegistry?, completion, 16).also { it.first = value }
            17 -> SuspendTask(second as LifecycleCoroutineScopeImpl?, completion, 17).also { it.first = value }
            18 -> SuspendTask(first as LogWriter?, second as Calendar?, completion, 18)
            19 -> SuspendTask(second as BaseService?, completion, 19).also { it.first = value }
            20 -> SuspendTask(first as ClientEvent?, second as BaseService?, completion, 20)
            21 -> SuspendTask(first as BaseService?, second as ArrayList<*>?, completion, 21)
            22 -> SuspendTask(first as BaseService?, second as WorkStatus?, completion, 22)
            23 -> SuspendTask(first as CacheDetails?, second as String?, completion, 23)
            24 -> SuspendTask(first as Pair<Any?, Any?>?, second as FileDownloader?, completion, 24)
            else -> SuspendTask(first as Context?, second as String?, completion, 25)
        }
        // The unchecked cast only satisfies the declared return type; the object returned is the
        // new SuspendTask that the caller runs next.
        return task as Continuation<Unit>
    }

    /**
     * The receiver is cast per kind: kind 0 takes MutablePreferences, kind 5 a LoadState, kind 16 a
     * DispatchMode, and the rest a CoroutineScope. The body then runs at once in the calling
     * thread.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val receiver: Any? = when (kind) {
            0 -> p1 as MutablePreferences?
            5 -> p1 as LoadState?
            16 -> p1 as DispatchMode?
            else -> p1 as CoroutineScope?
        }
        // Always goes through create, so the instance invoke is called on keeps its own fields.
        // The successful Unit result starts the body, and because no branch suspends, the value
        // returned is the body's own result.
        return (create(receiver, p2 as Continuation<*>) as SuspendTask).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failure handed in by the caller before any branch runs; on a normal start the
        // result is success(Unit) and this call does nothing.
        result.getOrThrow()
        when (kind) {
            0 -> {
                // Used as a preferences edit body, the receiver is the mutable preferences and the
                // session id from second is written under SESSION_ID; a null second fails the cast
                // to String.
                val prefs = first as MutablePreferences
                prefs[SessionDatastore.SESSION_ID] = second as String
            }
            1 -> {
                // Shows every stored message, then syncs the chat name from the ChatInfo payload;
                // the name is only assigned when it differs, so an unchanged name leaves chatName
                // untouched.
                val session = first as ChatSession
                val chatPresenter = session.presenter
                val messages = session.messages.values
                chatPresenter.showMessages(messages.toList(), true, true)
                val name = (second as ChatInfo).name
                if (name != session.chatName) {
                    session.chatName = name
                }
            }
            2 -> {
                // Shows a processed photo: the entry at photoIndex gets the output file path as
                // its label and the processed bitmap as its image. The list is rendered again even
                // when the index is out of range, in which case getOrNull skips both updates.
                // Example: three photos with photoIndex 5 change nothing but still re-render.
                val presenter = first as TordeRelPresenter
                val documents = presenter.photos
                val item = documents.getOrNull(presenter.photoIndex)
                if (item != null) {
                    // outputFile must be set whenever an entry exists at the index, or the
                    // double-bang throws here.
                    item.label = presenter.outputFile!!.absolutePath
                }
                val item2 = documents.getOrNull(presenter.photoIndex)
                if (item2 != null) {
                    item2.image = (second as DocumentProcessed).bitmap
                }
                presenter.viewState.render(TordeRelListState(documents, presenter.calendar))
            }
            3 -> {
                // Shows a failure message: the error text of a DocumentFailure, or the generic
                // unknown error text when the outcome is another type or its error is null.
                val viewState = (first as TordeRelPresenter).viewState
                val outcome = second as OperationResult
                val failure = outcome as? DocumentFailure
                val errorText = failure?.error ?: Texts.unknownError
                viewState.showFailure(errorText)
            }
            4 -> {
                // Runs the document processing synchronously on whatever thread runs this body,
                // then hands the outcome to the presenter scope: kind 2 on a DocumentProcessed
                // result, kind 3 for anything else.
                val api = first as DocumentProcessor
                val presenter = second as TordeRelPresenter
                val uploadResult = api.process(presenter.outputFile!!)
                if (uploadResult is DocumentProcessed) {
                    // The output file is passed to remove only after a successful result; on
                    // failure it stays where it is.
                    api.remove(presenter.outputFile!!)
                    // The new instance has no completion and acts only as a template; launch calls
                    // create on it, which copies the presenter and outcome into the instance that
                    // actually runs.
                    presenter.presenterScope.launch(
                        block = SuspendTask(presenter, uploadResult, null, 2) as suspend CoroutineScope.() -> Unit,
                    )
                } else {
                    presenter.presenterScope.launch(
                        block = SuspendTask(presenter, uploadResult, null, 3) as suspend CoroutineScope.() -> Unit,
                    )
                }
            }
            5 -> {
                // Returns a Boolean rather than Unit: true only when both states are the very same
                // object and that object is neither an InitialLoadState nor a FailedLoadState.
                // Example: the same loaded state twice gives true, two distinct but equal objects
                // give false, and the same InitialLoadState twice gives false.
                val previous = first as LoadState
                val current = second as LoadState
                return current !is InitialLoadState && current !is FailedLoadState && previous === current
            }
            6 -> {
                val model = second as DriverProfileViewModel
                val event = first as ServiceEvent
                // A RefreshEvent reloads the profile. A PhoneReplacedEvent edits the cached
                // profile locally and falls back to a reload only when no profile is loaded yet.
                // Any other event is ignored.
                if (event is RefreshEvent) {
                    model.refresh(true, false)
                } else if (event is PhoneReplacedEvent) {
                    val profile = model.driverInfo
                    if (profile != null) {
                        // Empty entries are dropped, the first occurrence of the old phone is
                        // removed and the new phone goes to the front. Example: additional phones
                        // ["", "111", "222"] with old "111" and new "333" become ["333", "222"];
                        // if the old phone is absent, the list only grows by one.
                        val phones = profile.additional_phones.filter { it.length > 0 }.toMutableList()
                        phones.remove(event.oldPhone)
                        phones.add(0, event.newPhone)
                        // The copy is stored first and then read back, so the state published
                        // below is built from what driverInfo holds after the assignment.
                        model.driverInfo = profile.copy(additional_phones = phones)
                        val updated = model.driverInfo
                        if (updated != null) {
                            model.setState(ProfileLoadedState(updated))
                        }
                    } else {
                        model.refresh(true, false)
                    }
                }
            }
            7 -> {
                // Picks one of two message strings depending on whether the failure code is
                // BANK_CARD_AMOUNT_EXCEED, then opens the error dialog with a fixed title string.
                val context = (second as ErrorNotifier).context
                val text = if (first as PaymentError == PaymentError.BANK_CARD_AMOUNT_EXCEED) {
                    context.getString(2131952260)
                } else {
                    context.getString(2131952261)
                }
                val title = context.getString(2131951861)
                // FLAG_ACTIVITY_NEW_TASK is needed because the notifier's context need not be an
                // Activity, and Android does not start an activity from a non-activity context
                // without it.
                context.startActivity(
                    Intent(context, DialogWrapper::class.java)
                        .putExtra("EXTRA_TYPE", "TYPE_ERROR_DIALOG")
                        .putExtra("EXTRA_ERROR_TITLE_STR", title)
                        .putExtra("EXTRA_ERROR_TEXT_STR", text)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            8 -> {
                // The class list is always passed to the view first. A non-empty list then shows
                // the content, while null or an empty list shows the message box.
                val presenter = first as MinimalkasPresenter
                @Suppress("UNCHECKED_CAST")
                val classes = second as List<String>?
                (presenter.viewState as MinimalkasView).showClasses(classes)
                if (classes != null && !classes.isEmpty()) {
                    (presenter.viewState as MinimalkasView).showContent()
                } else {
                    (presenter.viewState as MinimalkasView).showMessageBox()
                }
            }
            9 -> {
                // Same update as kind 2 but for the order documents screen: the entry at
                // selectedIndex gets the output path and the processed bitmap, and the full list
                // is shown again.
                val presenter = first as OrderDocumentsPresenter
                val documents = presenter.documents
                val item = documents.getOrNull(presenter.selectedIndex)
                if (item != null) {
                    item.label = presenter.outputFile!!.absolutePath
                }
                val item2 = documents.getOrNull(presenter.selectedIndex)
                if (item2 != null) {
                    item2.image = (second as DocumentProcessed).bitmap
                }
                presenter.viewState.showDocuments(documents)
            }
            10 -> {
                // Same failure display as kind 3, sent to showErrorInfo of the order documents
                // view.
                val viewState = (first as OrderDocumentsPresenter).viewState
                val outcome = second as OperationResult
                val uploadResult = outcome as? DocumentFailure
                val errorText = uploadResult?.error ?: Texts.unknownError
                viewState.showErrorInfo(errorText)
            }
            11 -> {
                // Same flow as kind 4 for the order documents presenter: it launches kind 9 after
                // a successful process and kind 10 otherwise.
                val api = first as DocumentProcessor
                val presenter = second as OrderDocumentsPresenter
                val uploadResult = api.process(presenter.outputFile!!)
                if (uploadResult is DocumentProcessed) {
                    api.remove(presenter.outputFile!!)
                    presenter.presenterScope.launch(
                        block = SuspendTask(presenter, uploadResult, null, 9) as suspend CoroutineScope.() -> Unit,
                    )
                } else {
                    presenter.presenterScope.launch(
                        block = SuspendTask(presenter, uploadResult, null, 10) as suspend CoroutineScope.() -> Unit,
                    )
                }
            }
            12 -> {
                // Variant of kind 9 that receives a Bitmap directly instead of a
                // DocumentProcessed; it updates the same entry at selectedIndex and shows the list
                // again.
                val presenter = first as OrderDocumentsPresenter
                val currentItem = presenter.documents.getOrNull(presenter.selectedIndex)
                if (currentItem != null) {
                    currentItem.label = presenter.outputFile!!.absolutePath
                }
                val updatedItem = presenter.documents.getOrNull(presenter.selectedIndex)
                if (updatedItem != null) {
                    updatedItem.image = second as Bitmap
                }
                presenter.viewState.showDocuments(presenter.documents)
            }
            13 -> {
                // Only an event that is both a PoolOrderEvent and an OrderUpdatedEvent is
                // considered, and it replaces the shown order only when both the order id and the
                // status match. Example: an update for the same order whose status changed is
                // ignored, as is one for another order.
                val event = first as OrderEvent
                if (event is PoolOrderEvent && event is OrderUpdatedEvent) {
                    val presenter = second as PoolOrderViewerPresenter
                    val currentOrder = presenter.order
                    if (currentOrder != null &&
                        event.order.orderId == currentOrder.orderId &&
                        event.order.status == currentOrder.status
                    ) {
                        presenter.order = event.order
                        presenter.viewState.showIlsOrderDetails(event.order)
                    }
                }
            }
            14 -> {
                // Reacts to service events. A refresh is launched as a separate task on the
                // presenter, a state update recomputes the rating state from the current state, an
                // effect event asks for a menu refresh, and any other event does nothing.
                val viewModel = second as MainProfilePresenter
                when (val event = first as ServiceEvent) {
                    is RefreshEvent -> {
                        viewModel.launch(
                            block = RefreshTask(viewModel, true, false, 2),
                        )
                    }
                    is StateUpdateEvent -> viewModel.setState(
                        MainProfilePresenter.withRatingState(viewModel.requireState()),
                    )
                    is EffectEvent -> viewModel.submitEvent(RefreshMenu)
                    else -> {}
                }
            }
            15 -> {
                // Forwards the list unchanged together with the currently selected id; a null list
                // is passed through as null.
                val presenter = first as LayerMinimalkasPresenter
                val viewState = presenter.viewState
                val list = second as List<*>?
                viewState.showItems(presenter.selectedId, list)
            }
            16 -> {
                val kind = first as DispatchMode
                // With an empty listener list the loop body never runs and the task ends with
                // Unit.
                val iterator = (second as ListenerRegistry).listeners.iterator()
                // Listener entries of a removed type: any element fails the cast
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        when (kind.ordinal) {
                            0, 1 -> throw NullPointerException()
                        }
                        throw NoWhenBranchMatchedException()
                    }
                    throw ClassCastException()
                }
            }
            17 -> {
                // Registers the observer when the lifecycle has not been destroyed.
                // Lifecycle.State orders DESTROYED below INITIALIZED, so only a destroyed
                // lifecycle takes the else path, which cancels the Job of the coroutine running
                // this body.
                val scope = first as CoroutineScope
                val observer = second as LifecycleCoroutineScopeImpl
                val lifecycle = observer.lifecycle
                if (lifecycle.currentState.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
                    lifecycle.addObserver(observer)
                } else {
                    scope.coroutineContext[Job]?.cancel(null)
                }
            }
            18 -> {
                // Runs the writer's cleanup before listing, then returns the files in the folder
                // named after the given day, formatted with the writer's date format.
                val writer = first as LogWriter
                writer.cleanupAndWriteOld()
                try {
                    val day = second as Calendar
                    var files: Array<File>? = null
                    try {
                        // The shared formatter is used under its own lock so concurrent runs of
                        // this body do not use it at the same time.
                        val folderName = synchronized(writer.dateFormat) { writer.dateFormat.format(day.time) }
                        val folder = File(writer.logsDir, folderName)
                        if (folder.exists()) {
                            // listFiles can return null for an unreadable folder, which leads to
                            // the empty result below.
                            files = folder.listFiles()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // Returns a fresh ArrayList copy of the folder contents. A missing, empty or
                    // unreadable folder, or any exception, gives an empty list instead.
                    if (files != null && files.isNotEmpty()) {
                        val list = ArrayList<File>()
                        for (file in files) {
                            list.add(file)
                        }
                        return list
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return emptyList<Any>()
            }
            19 -> {
                // Does nothing until the profile resolver is initialized. Otherwise it plays the
                // notification sound and, unless disabled in settings, opens a preview dialog
                // naming the active profile.
                if (ActiveProfileResolver.initialized) {
                    val service = second as BaseService
                    // Failures inside the try are swallowed, so a failing sound, settings read or
                    // activity start does not fail the coroutine.
                    try {
                        SoundPlayer.play(AnalyticsEvent.NOTIFICATION)
                        var preferredMedia = ActiveProfileResolver.getActiveProfileName()
                        // A non-empty profile name is upper-cased in the service's locale and
                        // quoted, so night becomes "NIGHT"; an empty name is passed on unchanged.
                        if (preferredMedia.length > 0) {
                            val upper = preferredMedia.uppercase(LocaleUtils.getLocale(service))
                            preferredMedia = "\"$upper\""
                        }
                        // With disableSetOnQueueNotif set only the preview is skipped; the sound
                        // has already played.
                        if (!service.pultSettings.getSettingsOrDefault().disableSetOnQueueNotif) {
                            val intent = Intent(service, DialogWrapper::class.java)
                                .putExtra("EXTRA_TYPE", "TYPE_SHOW_PUSH_MESSAGE_PREVIEW")
                            // The item carries only the two formatted strings; its type is UNKNOWN
                            // and its numeric fields are zero.
                            val notice = NotificationItem(
                                NotificationType.UNKNOWN,
                                service.getString(2131952202),
                                service.getString(2131952201, preferredMedia),
                                0L,
                                0L,
                                0,
                            )
                            service.startActivity(
                                intent.putExtra("EXTRA_MESSAGE_OBJ", notice).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            )
                        }
                    } catch (ex: Throwable) {
                    }
                }
            }
            20 -> {
                // Dispatches client events to the service: a toast, the pool-activated dialog, a
                // vibration pattern or sound playback; other event types are ignored.
                when (val event = first as ClientEvent) {
                    is ToastEvent -> {
                        Toaster.show(second as BaseService, event.error)
                    }
                    is PoolActivatedEvent -> {
                        val intent = Intent(second as BaseService, DialogWrapper::class.java)
                            .putExtra("EXTRA_TYPE", "TYPE_OPEN_POOL_ACTIVATED_NOTICE")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        (second as BaseService).startActivity(intent)
                    }
                    is VibrationEvent -> {
                        val manager = (second as BaseService).soundController
                        manager.vibratePattern(event.vibro.vibratePattern)
                    }
                    is PlaySoundEvent -> {
                        val manager = (second as BaseService).soundController
                        val trigger = event
                        // Looping sounds go through a MediaPlayer queue held by the controller,
                        // and one-shot sounds go through a SoundPool. Both paths skip playback for
                        // an empty sound list, a zero or negative volume, or the SLEEP work
                        // status.
                        if (trigger.loop) {
                            val sounds = trigger.raws
                            val volume = trigger.volume
                            if (!sounds.isEmpty() &&
                                !(volume <= 0.0f) &&
                                WorkStatusManager.state.current() != WorkStatus.SLEEP
                            ) {
                                val queue = manager.queue
                                // Each sound is queued with the event's volume and vibration; the
                                // queue lives on the controller, so a later event appends after
                                // sounds still waiting.
                                queue.addAll(sounds.map { QueuedSound(it as Sound, volume, trigger.vibrationRaw) })
                                if (manager.mediaPlayer == null) {
                                    manager.mediaPlayer = MediaPlayer()
                                }
                                // Listeners are attached on each event, whether the player was
                                // just created or already existed.
                                manager.mediaPlayer?.setOnPreparedListener(PreparedListener(manager))
                                manager.mediaPlayer?.setOnCompletionListener(CompletionListener(manager))
                                val player = manager.mediaPlayer
                                // Playback starts only when neither the player nor the controller
                                // reports playing, so an event that arrives during playback only
                                // extends the queue.
                                if ((player == null || !player.isPlaying) && !manager.isPlaying) {
                                    AlertPlayer.playNext(manager)
                                }
                            }
                        } else {
                            val group = trigger.vibrationRaw
                            // The vibration runs before the checks below, so an event with no
                            // sounds or zero volume still vibrates.
                            if (group != null) {
                                manager.vibratePattern(group.vibratePattern)
                            }
                            if (!trigger.raws.isEmpty() &&
                                !(trigger.volume <= 0.0f) &&
                                WorkStatusManager.state.current() != WorkStatus.SLEEP
                            ) {
                                // The pool is created once, on the first one-shot event, with room
                                // for 20 simultaneous streams; a failure to attach the load
                                // listener is swallowed.
                                if (manager.soundPool == null) {
                                    val builder = SoundPool.Builder()
                                    builder.setMaxStreams(20)
                                    val pool = builder.build()
                                    manager.soundPool = pool
                                    if (pool != null) {
                                        try {
                                            pool.setOnLoadCompleteListener(LoadCompleteListener(manager))
                                        } catch (ex: Exception) {
                                        }
                                    }
                                }
                                for (sound in trigger.raws as List<Sound>) {
                                    // Sounds whose source cannot be loaded are skipped. The load
                                    // call depends on the source type, and a -1 id, used for
                                    // unknown source types and when no pool exists, is not stored.
                                    val source = sound.load(manager.context)
                                    if (source != null) {
                                        val soundId: Int? = when (source) {
                                            is FilePathSource -> manager.soundPool?.load(source.path, 1) ?: -1
                                            is ResourceSoundSource -> manager.soundPool?.load(manager.context, source.resourceId, 1)
                                            is AssetFileDescriptorSource -> manager.soundPool?.load(source.descriptor, 1) ?: -1
                                            else -> -1
                                        }
                                        if (soundId == null || soundId != -1) {
                                            // Each id maps to its request in soundsToPlay, and the
                                            // map is written under its own lock.
                                            synchronized(manager.soundsToPlay) {
                                                manager.soundsToPlay.put(
                                                    soundId,
                                                    QueuedSound(sound, trigger.volume, trigger.vibrationRaw),
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
            21 -> {
                // The hot-order sound plays in every work status except SHIFT_CLOSED, where it
                // also needs the MENU_ILS feature; the orders dialog opens in all cases.
                if (WorkStatusManager.state.current() == WorkStatus.SHIFT_CLOSED) {
                    if (FeatureFlags.isEnabled(Feature.MENU_ILS)) {
                        SoundPlayer.play(AnalyticsEvent.ALLOWED_HOT_ORDER)
                    }
                } else {
                    SoundPlayer.play(AnalyticsEvent.ALLOWED_HOT_ORDER)
                }
                val service = first as BaseService
                val orders = second as ArrayList<out Parcelable>?
                try {
                    // Errors while starting the orders dialog are swallowed.
                    service.startActivity(
                        Intent(service, ILSOrdersDialog::class.java)
                            .putParcelableArrayListExtra("EXTRA_ORDERS", orders)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                } catch (ex: Throwable) {
                }
            }
            22 -> {
                // Reacts to a new work status. It rechecks ILS orders, starts or stops the
                // pritenia helper, resets the gruz order timer, refreshes the foreground
                // notification, dismisses a stale status notice, records the arrival time and runs
                // the client-in-car actions.
                val uiMode = second as WorkStatus
                val manager = first as BaseService
                // ILS orders are rechecked only while the service is flagged as running.
                if (BaseService.isServiceRunning) {
                    manager.checkIlsOrders()
                }
                val helper = manager.priteNiaHelper
                // The labeled block is left early with return@priteNia, and the code after it runs
                // whatever the helper decides.
                run priteNia@{
                    // A busy status leaves the helper as it is.
                    if (uiMode.isBusy) {
                        return@priteNia
                    }
                    // While the helper waits in BEFORE_IN_CAR, it is stopped once the status
                    // leaves ARRIVED and CLIENT_NOTIFIED, and it is not restarted in this block;
                    // in either case the rest of the block is skipped.
                    if (helper.enabled) {
                        val stage = helper.state
                        val beforeInCar = WaitingStage.BEFORE_IN_CAR
                        if (stage == beforeInCar) {
                            if (uiMode != WorkStatus.ARRIVED && uiMode != WorkStatus.CLIENT_NOTIFIED && stage == beforeInCar) {
                                AppUtils.log("PriteNiaHelper", "on_work_status_changed $uiMode")
                                helper.stop()
                            }
                            return@priteNia
                        }
                    }
                    val order = manager.executingOrdersHelper.currentOrder()
                    // The helper runs only for ARRIVED or CLIENT_NOTIFIED with a current order;
                    // any other non-busy status, or a missing order, stops a running helper.
                    // Example: ARRIVED with no current order stops it.
                    if (uiMode != WorkStatus.ARRIVED && uiMode != WorkStatus.CLIENT_NOTIFIED || order == null) {
                        if (helper.enabled) {
                            AppUtils.log("PriteNiaHelper", "on_work_status_changed order is null")
                            helper.stop()
                        }
                    } else {
                        if (order.acceptDate == null) {
                            val now = Calendar.getInstance(
                                DeviceUtils.instance?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault(),
                            )
                            val millis = try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    SystemClock.currentNetworkTimeClock().millis()
                                } else {
                                    TrueTimeClock.now()
                                }
                            } catch (ex: Throwable) {
                                TrueTimeClock.now()
                            }
                            now.timeInMillis = millis
                            order.acceptDate?.timeInMillis = now.timeInMillis
                        }
                        // The waiting start is the order's accept date, or else the current time
                        // in the city time zone, falling back to the device default zone when no
                        // settings are available.
                        val waitingTime = order.acceptDate ?: Calendar.getInstance(
                            DeviceUtils.instance?.settingsOrDefault?.localCityTmz ?: TimeZone.getDefault(),
                        ).also { c ->
                            c.timeInMillis = try {
                                // On API 33 and above the network time clock is preferred. It
                                // throws when no network time is known, and that or any other
                                // error falls back to TrueTimeClock, as on older versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    SystemClock.currentNetworkTimeClock().millis()
                                } else {
                                    TrueTimeClock.now()
                                }
                            } catch (ex: Throwable) {
                                TrueTimeClock.now()
                            }
                        }
                        helper.startBeforeLanding(order, waitingTime)
                        // The log line shows the waiting start formatted with the shared time
                        // format.
                        val message = "on_work_status_changed " +
                            DateFormatter.format(Formats.timeFormat(), waitingTime, null)
                        AppUtils.log("PriteNiaHelper", message)
                    }
                }
                val trafficManager = manager.gruzOrderTimerHelper
                // The gruz timer keeps running only for a non-busy CLIENT_IN_CAR or AT_UNLOADING
                // status. Example: ARRIVED resets it, while a non-busy AT_UNLOADING leaves it
                // running.
                if (uiMode.isBusy || uiMode != WorkStatus.CLIENT_IN_CAR && uiMode != WorkStatus.AT_UNLOADING) {
                    trafficManager.reset()
                }
                // Runs on every status change, after the helpers above have been updated.
                manager.startForegroundNotification()
                val noticeController = manager.overlayViewsController
                // A visible status notice is dismissed when it no longer fits the status. Ordinal
                // 0 stays only for NOT_ARRIVED, 1 only for ARRIVED or CLIENT_NOTIFIED, and 3 only
                // for CLIENT_IN_CAR; any other ordinal, or a hidden notice, is left alone.
                if (noticeController.statusNoticeView?.isShowing() == true) {
                    val visibleType = noticeController.statusNoticeView?.status
                    when (visibleType?.ordinal) {
                        0 -> {
                            if (uiMode != WorkStatus.NOT_ARRIVED) {
                                noticeController.statusNoticeView?.dismiss()
                            }
                        }
                        1 -> {
                            if (uiMode != WorkStatus.ARRIVED && uiMode != WorkStatus.CLIENT_NOTIFIED) {
                                noticeController.statusNoticeView?.dismiss()
                            }
                        }
                        3 -> {
                            if (uiMode != WorkStatus.CLIENT_IN_CAR) {
                                noticeController.statusNoticeView?.dismiss()
                            }
                        }
                    }
                }
                val driverWorkController = manager.driverWorkController
                val settings = driverWorkController.tempPrefs
                // The arrival point is saved on every status change, not just on ARRIVED.
                driverWorkController.saveArrivalPoint()
                if (uiMode == WorkStatus.ARRIVED) {
                    // The arrival time is recorded once per order: an existing cache entry for the
                    // order id is kept, so a repeated ARRIVED does not move it.
                    val activeOrderId = driverWorkController.executingOrdersHelper.currentOrder()?.orderId
                    if (activeOrderId != null &&
                        settings.cache.findEntry(activeOrderId, LongOrNullParser) == null
                    ) {
                        // Uses the same network-time preference and fallback as the waiting start
                        // above.
                        val arrivedAt = try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                SystemClock.currentNetworkTimeClock().millis()
                            } else {
                                TrueTimeClock.now()
                            }
                        } catch (ex: Throwable) {
                            TrueTimeClock.now()
                        }
                        settings.cache.putEntry(activeOrderId, arrivedAt)
                    }
                }
                if (uiMode == WorkStatus.CLIENT_IN_CAR) {
                    // The current order is read once here and reused for the announcement and the
                    // quanetro check.
                    val currentOrder = manager.executingOrdersHelper.currentOrder()
                    // closeWarningShown is cleared before playing, so the greeting plays once until
                    // the flag is set again. With the option off the flag stays set.
                    if (manager.workStatusHelper.closeWarningShown &&
                        Options.isFeatureEnabled(Option.CLIENT_IN_CAR_SOUND)
                    ) {
                        manager.workStatusHelper.closeWarningShown = false
                        SoundPlayer.play(AnalyticsEvent.CLIENT_IN_CAR_GREETING)
                    }
                    if (currentOrder != null) {
                        AlertPlayer.announcePriteNiaBeforeLanding(currentOrder)
                    }
                    if (currentOrder != null) {
                        val orderId = currentOrder.orderId
                        if (currentOrder.quanetroType != QuanetroMode.NONE) {
                            // A per-order key in AppSettings opens the quanetro screen once per
                            // order, and only for orders with a quanetro mode.
                            if (!AppSettings.getBoolean("TEMP_SHOWN_QUANETRO$orderId", false)) {
                                AppSettings.setBoolean("TEMP_SHOWN_QUANETRO$orderId", true)
                                manager.startActivity(
                                    Intent(manager, QuanetroActivity::class.java)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            }
                        }
                    }
                    // DEFAULT, NO_CONNECTION, NO_COORDINATES and ENABLED_MOCK_LOCATION trigger a
                    // reload of the orders. The route offer below excludes NO_CONNECTION, DEFAULT
                    // and NO_COORDINATES, so ENABLED_MOCK_LOCATION can both reload and offer a
                    // route. connectionStatus is read anew in each comparison.
                    val connectionStatus = WorkStatusManager.connectionStatus
                    if (connectionStatus == WorkStatus.DEFAULT ||
                        WorkStatusManager.connectionStatus == WorkStatus.NO_CONNECTION ||
                        WorkStatusManager.connectionStatus == WorkStatus.NO_COORDINATES ||
                        WorkStatusManager.connectionStatus == WorkStatus.ENABLED_MOCK_LOCATION
                    ) {
                        manager.executingOrdersHelper.reloadOrders()
                    }
                    if (WorkStatusManager.connectionStatus != WorkStatus.NO_CONNECTION) {
                        val latestStatus = WorkStatusManager.connectionStatus
                        if (latestStatus != WorkStatus.DEFAULT &&
                            latestStatus != WorkStatus.NO_COORDINATES &&
                            Options.isFeatureEnabled(Option.OFFER_BUILD_ROUTE) &&
                            manager.executingOrdersHelper.hasCurrentOrder()
                        ) {
                            val routeOrder = manager.executingOrdersHelper.currentOrder()
                            // A route is offered only when the order has more than one address; a
                            // null order or a null address list counts as zero.
                            if ((routeOrder?.addresses?.size ?: 0) > 1) {
                                manager.startActivity(
                                    Intent(manager, DialogWrapper::class.java)
                                        .putExtra("EXTRA_TYPE", "TYPE_ORDER_BUILD_ROUTE")
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                )
                            }
                        }
                    }
                }
            }
            23 -> {
                try {
                    // The hashed request key names both the temporary file and the disk-cache
                    // entry.
                    val cacheKey = CryptoUtils.md5Hex(((first as CacheDetails) as DetailsRequest).key)
                    val file = File.createTempFile(cacheKey, ".tmp")
                    file.writeText(second as String, Charsets.UTF_8)
                    // Without a disk cache the file is still written and the add is still logged,
                    // but nothing is stored.
                    DetailsCache.diskCache?.put(file, cacheKey)
                    DetailsCache.logCache("add $cacheKey")
                } catch (ex: Throwable) {
                    // Any failure, including one while writing the file, is logged with its
                    // message instead of being thrown.
                    DetailsCache.logCache("add ${ex.message}")
                }
            }
            24 -> {
                // Downloads the request held in the pair's first value into the file held in its
                // second value. It returns either a CacheFileResult or an ErrorState, because
                // network and body errors become ErrorState values rather than exceptions.
                val downloader = second as FileDownloader
                val logger = downloader.logger
                val task = first as Pair<Any?, Any?>
                val file = task.second as File
                val request = task.first as Request
                val requestData = request.tag() as? RequestData
                var response: Response? = null
                try {
                    // The tag in log lines is the request's RequestData tag in upper case, or
                    // UNKNOWN when the request carries no such tag.
                    val tag = requestData?.tag?.uppercase(Locale.ROOT) ?: "UNKNOWN"
                    logger.log("FileDownloader", "$tag ${request.url} ${requestData?.requestBody}")
                    // The call runs synchronously on the current thread through the Firebase
                    // performance wrapper; the response is kept so that finally can close it.
                    val call = FirebasePerfOkHttpClient.execute(
                        (HttpClients.downloadClient.value as OkHttpClient).newCall(request),
                    ).also { response = it }
                    // A missing body throws, and the catch below turns that into an ErrorState.
                    val body = call.body ?: throw IllegalStateException(
                        "Response doesn't contain a file",
                    )
                    val contentLength = body.contentLength()
                    val mediaType = body.contentType()
                    if (call.isSuccessful) {
                        val savedBytes = downloader.copyToFile(file, body.byteStream(), contentLength.toDouble())
                        // Only a successful response that wrote at least one byte counts as a
                        // result; a failed status or zero bytes falls through to
                        // ErrorState(UnknownError()).
                        if (savedBytes > 0L) {
                            // The content type is rebuilt as type/subtype so MimeTypeMap can look
                            // it up. For example, application/pdf gives the extension pdf, and an
                            // unknown type gives null.
                            val fullContentType = mediaType
                                ?.takeIf { it.subtype.isNotEmpty() }
                                ?.let { "${it.type}/${it.subtype}" }
                                ?: mediaType?.type
                            val extension = MimeTypeMap.getSingleton()
                                .getExtensionFromMimeType(fullContentType)
                            val traceTag = requestData?.tag?.uppercase(Locale.ROOT) ?: "UNKNOWN"
                            // Integer division, so 1500 bytes are logged as 1kb.
                            val sizeKb = savedBytes / 1024L
                            logger.log(
                                "FileDownloader",
                                "$traceTag ${request.url} code=${call.code} size=${sizeKb}kb contentType=$mediaType ext=$extension",
                            )
                            return CacheFileResult(call.code, file, extension)
                        }
                    }
                    val traceTag = requestData?.tag?.uppercase(Locale.ROOT) ?: "UNKNOWN"
                    logger.log("FileDownloader", "$traceTag ${request.url} code=${call.code}")
                    return ErrorState(UnknownError())
                } catch (ex: Throwable) {
                    val traceTag = requestData?.tag?.uppercase(Locale.ROOT) ?: "UNKNOWN"
                    logger.log("FileDownloader", "$traceTag ${request.url} $ex")
                    return ErrorState(ex)
                } finally {
                    // Closing here covers the success, error and exception paths alike.
                    response?.close()
                }
            }
            else -> {
                // Draws the string in second as a QR code bitmap, sized from a dimension resource
                // of the Context in first. It picks a mode, encodes the data bits and picks the
                // smallest version that fits. Then it adds Reed-Solomon error correction per
                // block, interleaves the blocks, scores all eight masks and scales the best matrix
                // into the bitmap.
                val size = (first as Context).resources.getDimension(2131166412).toInt()
                val content = second as String
                // Empty contents are rejected before any mode is chosen.
                if (content.isEmpty()) {
                    throw IllegalArgumentException("Found empty contents")
                }
                if (size < 0 || size < 0) {
                    throw IllegalArgumentException("Requested dimensions are too small: " + size + "x" + size)
                }
                val defaultCharset = QrEncoder.defaultCharset
                val shiftJis = CharsetSupport.shiftJis
                val byteMode = Mode.BYTE
                // Picks the most compact QR mode that can hold the content
                val mode: Mode = run chooseMode@{
                    // Kanji mode is only tried when the default charset is Shift JIS and the
                    // encoded bytes form pairs whose lead bytes all lie in 129..159 or 224..235;
                    // otherwise the character scan below decides.
                    if (shiftJis != null && shiftJis == defaultCharset) {
                        val bytes = content.toByteArray(shiftJis)
                        val length = bytes.size
                        var onlyKanji = false
                        if (length % 2 == 0) {
                            onlyKanji = true
                            var i = 0
                            while (i < length) {
                                val byte1 = bytes[i].toInt() and 0xff
                                if ((byte1 < 129 || byte1 > 159) && (byte1 < 224 || byte1 > 235)) {
                                    onlyKanji = false
                                    break
                                }
                                i += 2
                            }
                        }
                        if (onlyKanji) {
                            return@chooseMode Mode.KANJI
                        }
                    }
                    var hasAlphanumeric = false
                    var hasNumeric = false
                    // Digits alone give NUMERIC; digits together with characters found in the
                    // alphanumeric table give ALPHANUMERIC; any other character returns BYTE at
                    // once. Characters from the backtick upward are never looked up in the table
                    // and count as byte data. Example: 12345 is NUMERIC, and any string containing
                    // a lowercase letter is BYTE.
                    for (ch in content) {
                        if (ch >= '0' && ch <= '9') {
                            hasNumeric = true
                            continue
                        }
                        val table = QrEncoder.alphanumericTable
                        if ((if (ch < '`') table[ch.code] else -1) != -1) {
                            hasAlphanumeric = true
                            continue
                        }
                        return@chooseMode byteMode
                    }
                    if (hasAlphanumeric) {
                        Mode.ALPHANUMERIC
                    } else if (hasNumeric) {
                        Mode.NUMERIC
                    } else {
                        byteMode
                    }
                }
                // The 4-bit mode indicator goes first. The character count is added later, once
                // the version, and with it the width of the count field, is known.
                val header = BitArray()
                header.appendBits(mode.bits, 4)
                val data = BitArray()
                // The ordinals follow the zxing Mode order: 1 is numeric, 2 alphanumeric, 4 byte
                // and 6 kanji.
                when (mode.ordinal) {
                    1 -> {
                        val length = content.length
                        // Digits are packed in groups: three digits as one 10-bit number, a final
                        // pair as 7 bits and a final single digit as 4 bits. Example: 12345 gives
                        // 123 in 10 bits, then 45 in 7 bits, 17 bits in all.
                        var i = 0
                        while (i < length) {
                            val digit1 = content[i] - '0'
                            val third = i + 2
                            if (third < length) {
                                data.appendBits((content[i + 1] - '0') * 10 + digit1 * 100 + (content[third] - '0'), 10)
                                i += 3
                                continue
                            }
                            // After ++i, i points at the second digit of the pair; setting i to
                            // third ends the loop because only two digits were left.
                            if (++i < length) {
                                data.appendBits(digit1 * 10 + (content[i] - '0'), 7)
                                i = third
                                continue
                            }
                            // A lone last digit: i already equals length here, so the loop ends
                            // after this append.
                            data.appendBits(digit1, 4)
                        }
                    }
                    2 -> {
                        val length = content.length
                        var i = 0
                        // Characters are taken in pairs: two table codes c1 and c2 become c1 * 45
                        // + c2 in 11 bits, and an odd last character takes 6 bits. Any character
                        // outside the table throws EncodingException.
                        while (i < length) {
                            val ch = content[i]
                            val table = QrEncoder.alphanumericTable
                            val code1 = if (ch < '`') table[ch.code] else -1
                            if (code1 == -1) {
                                throw EncodingException()
                            }
                            val next = i + 1
                            if (next < length) {
                                val ch2 = content[next]
                                val code2 = if (ch2 < '`') table[ch2.code] else -1
                                if (code2 == -1) {
                                    throw EncodingException()
                                }
                                data.appendBits(code1 * 45 + code2, 11)
                                i += 2
                                continue
                            }
                            data.appendBits(code1, 6)
                            i = next
                        }
                    }
                    4 -> {
                        // Each byte of the text in the default charset becomes 8 bits; toInt
                        // sign-extends, but appending 8 bits keeps only the low byte.
                        val bytes = content.toByteArray(defaultCharset)
                        for (b in bytes) {
                            data.appendBits(b.toInt(), 8)
                        }
                    }
                    6 -> {
                        // Every two Shift JIS bytes form one code. The code is shifted down by an
                        // offset that depends on its range and repacked as high byte * 192 + low
                        // byte in 13 bits. Example: a shifted value of 256 becomes 1 * 192 + 0 =
                        // 192, and a code outside both ranges throws.
                        val charset = CharsetSupport.shiftJis
                            ?: throw EncodingException("SJIS Charset not supported on this platform")
                        val bytes = content.toByteArray(charset)
                        if (bytes.size % 2 != 0) {
                            throw EncodingException("Kanji byte size not even")
                        }
                        val maxIndex = bytes.size - 1
                        var i = 0
                        while (i < maxIndex) {
                            val byte1 = bytes[i].toInt() and 0xff
                            val code = (bytes[i + 1].toInt() and 0xff) or (byte1 shl 8)
                            val subtracted = if (code >= 33088 && code <= 40956) {
                                code - 33088
                            } else if (code >= 57408 && code <= 60351) {
                                code - 49472
                            } else {
                                -1
                            }
                            if (subtracted == -1) {
                                throw EncodingException("Invalid byte sequence")
                            }
                            data.appendBits((subtracted shr 8) * 192 + (subtracted and 0xff), 13)
                            i += 2
                        }
                    }
                    else -> throw EncodingException("Invalid mode: $mode")
                }
                // The version is found in two passes. A first estimate uses the count width of
                // version 1; then the bit count is recomputed with the count width of that
                // estimate, and the first version that QrEncoder.fits accepts for it is used. If
                // no version up to 40 fits, Data too big is thrown.
                val provisionalVersion = Version.getVersionForNumber(1)
                val provisionalBits = mode.getCharacterCountBits(provisionalVersion) + header.size + data.size
                for (estimateNumber in 1..40) {
                    val estimate = Version.getVersionForNumber(estimateNumber)
                    if (QrEncoder.fits(provisionalBits, estimate, 1)) {
                        val bitsNeeded = mode.getCharacterCountBits(estimate) + header.size + data.size
                        for (versionNumber in 1..40) {
                            val version = Version.getVersionForNumber(versionNumber)
                            if (QrEncoder.fits(bitsNeeded, version, 1)) {
                                val headerAndData = BitArray()
                                val headerSize = header.size
                                for (i in 0 until headerSize) {
                                    headerAndData.appendBit(header.get(i))
                                }
                                // The count is in bytes for byte mode and in characters otherwise,
                                // and it must fit the count field of the chosen version. Example:
                                // a 10-bit count field allows at most 1023.
                                val numLetters = if (mode == byteMode) data.sizeInBytes else content.length
                                val countBits = mode.getCharacterCountBits(version)
                                val limit = 1 shl countBits
                                if (numLetters >= limit) {
                                    throw EncodingException("$numLetters is bigger than ${limit - 1}")
                                }
                                headerAndData.appendBits(numLetters, countBits)
                                val dataSize = data.size
                                for (i in 0 until dataSize) {
                                    headerAndData.appendBit(data.get(i))
                                }
                                // Data capacity is the version's total codewords minus the error
                                // correction codewords of all its blocks, counted in bits.
                                val ecBlocks = version.getECBlocksForLevel(EcLevels.level(1))
                                val totalBytes = version.totalCodewords
                                val ecPerBlock = ecBlocks.ecCodewordsPerBlock
                                // Each entry describes a group of equal blocks, so summing count
                                // gives the number of blocks.
                                val blocks = ecBlocks.ecBlocks as Array<Version.ECB>
                                var blockTotal = 0
                                for (block in blocks) {
                                    blockTotal += block.count
                                }
                                val dataBytes = totalBytes - blockTotal * ecPerBlock
                                val capacity = dataBytes * 8
                                if (headerAndData.size > capacity) {
                                    throw EncodingException(
                                        "data bits cannot fit in the QR Code" + headerAndData.size + " > " + capacity,
                                    )
                                }
                                // Terminator, byte alignment and pad bytes
                                var terminator = 0
                                // Up to four zero bits end the data, fewer if capacity is reached
                                // first; zeros then fill up to a byte boundary.
                                while (terminator < 4 && headerAndData.size < capacity) {
                                    headerAndData.appendBit(false)
                                    terminator++
                                }
                                var bitsInLastByte = headerAndData.size and 7
                                if (bitsInLastByte > 0) {
                                    while (bitsInLastByte < 8) {
                                        headerAndData.appendBit(false)
                                        bitsInLastByte++
                                    }
                                }
                                // The alternating 236 and 17 bytes fill the rest, so the bit count
                                // then equals capacity exactly. Example: 10 data bytes with 7 used
                                // leave 3 pad bytes: 236, 17, 236.
                                val padBytes = dataBytes - headerAndData.sizeInBytes
                                for (i in 0 until padBytes) {
                                    headerAndData.appendBits(if ((i and 1) == 0) 236 else 17, 8)
                                }
                                if (headerAndData.size != capacity) {
                                    throw EncodingException("Bits size does not equal capacity")
                                }
                                var numBlocks = 0
                                for (block in blocks) {
                                    numBlocks += block.count
                                }
                                if (headerAndData.sizeInBytes != dataBytes) {
                                    throw EncodingException("Number of bits and data bytes does not match")
                                }
                                // One pair of data bytes and EC bytes per block, in block order,
                                // is collected here for interleaving.
                                val pairs = ArrayList<BlockPair>(numBlocks)
                                var blockId = 0
                                var dataOffset = 0
                                var maxDataBytes = 0
                                var maxEcBytes = 0
                                while (blockId < numBlocks) {
                                    val dataBytesInBlock = IntArray(1)
                                    val ecBytesInBlock = IntArray(1)
                                    if (blockId >= numBlocks) {
                                        throw EncodingException("Block ID too large")
                                    }
                                    // Blocks split into two groups: the last totalBytes %
                                    // numBlocks blocks take one extra data byte, and both groups
                                    // must get the same number of EC bytes. Example: 134 total
                                    // bytes, 86 data bytes and 4 blocks give two blocks of 21 data
                                    // + 12 EC and two of 22 data + 12 EC, which sum to 134.
                                    val group2Blocks = totalBytes % numBlocks
                                    val group1Blocks = numBlocks - group2Blocks
                                    val group1Total = totalBytes / numBlocks
                                    val group1Data = dataBytes / numBlocks
                                    val group2Data = group1Data + 1
                                    val group1Ec = group1Total - group1Data
                                    val group2Ec = group1Total + 1 - group2Data
                                    if (group1Ec != group2Ec) {
                                        throw EncodingException("EC bytes mismatch")
                                    }
                                    if (numBlocks != group1Blocks + group2Blocks) {
                                        throw EncodingException("RS blocks mismatch")
                                    }
                                    if (totalBytes != (group2Data + group2Ec) * group2Blocks + (group1Data + group1Ec) * group1Blocks) {
                                        throw EncodingException("Total bytes mismatch")
                                    }
                                    if (blockId < group1Blocks) {
                                        dataBytesInBlock[0] = group1Data
                                        ecBytesInBlock[0] = group1Ec
                                    } else {
                                        dataBytesInBlock[0] = group2Data
                                        ecBytesInBlock[0] = group2Ec
                                    }
                                    val blockDataSize = dataBytesInBlock[0]
                                    val blockData = ByteArray(blockDataSize)
                                    // Reads this block's data bytes most significant bit first,
                                    // starting at the byte offset reached by the earlier blocks.
                                    var bitOffset = dataOffset * 8
                                    for (i in 0 until blockDataSize) {
                                        var value = 0
                                        for (bit in 0 until 8) {
                                            if (headerAndData.get(bitOffset)) {
                                                value = value or (1 shl (7 - bit))
                                            }
                                            bitOffset++
                                        }
                                        blockData[i] = value.toByte()
                                    }
                                    val ecCount = ecBytesInBlock[0]
                                    val total = blockDataSize + ecCount
                                    val toEncode = IntArray(total)
                                    for (i in 0 until blockDataSize) {
                                        toEncode[i] = blockData[i].toInt() and 0xff
                                    }
                                    // Reed-Solomon error correction bytes for this block
                                    val field = GaloisField.field256
                                    // Generator polynomials are built fresh for each block.
                                    // Starting from 1, each step multiplies by a two-term factor
                                    // whose constant is expTable[degree - 1 + generatorBase], and
                                    // generators[ecCount] is the product of ecCount such factors.
                                    val generators = ArrayList<GaloisPoly>()
                                    generators.add(GaloisPoly(field, intArrayOf(1)))
                                    if (ecCount == 0) {
                                        throw IllegalArgumentException("No error correction bytes")
                                    }
                                    val dataCount = total - ecCount
                                    if (dataCount <= 0) {
                                        throw IllegalArgumentException("No data bytes provided")
                                    }
                                    if (ecCount >= generators.size) {
                                        var last = generators[generators.size - 1]
                                        for (degree in generators.size..ecCount) {
                                            var factor = IntArray(2)
                                            factor[0] = 1
                                            factor[1] = field.expTable[degree - 1 + field.generatorBase]
                                            if (factor[0] == 0) {
                                                var firstNonZero = 1
                                                while (firstNonZero < 2 && factor[firstNonZero] == 0) {
                                                    firstNonZero++
                                                }
                                                if (firstNonZero == 2) {
                                                    factor = intArrayOf(0)
                                                } else {
                                                    val trimmedLength = 2 - firstNonZero
                                                    val trimmed = IntArray(trimmedLength)
                                                    System.arraycopy(factor, firstNonZero, trimmed, 0, trimmedLength)
                                                    factor = trimmed
                                                }
                                            }
                                            val lastField = last.field
                                            if (lastField != field) {
                                                throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                                            }
                                            // Polynomial product over the field: coefficients are
                                            // multiplied with the field's multiply and added with
                                            // XOR, highest degree first.
                                            if (!last.isZero() && factor[0] != 0) {
                                                val coefficients = last.coefficients
                                                val length = coefficients.size
                                                val otherLength = factor.size
                                                val product = IntArray(length + otherLength - 1)
                                                for (i in 0 until length) {
                                                    val coefficient = coefficients[i]
                                                    for (j in 0 until otherLength) {
                                                        product[i + j] = product[i + j] xor lastField.multiply(coefficient, factor[j])
                                                    }
                                                }
                                                last = GaloisPoly(lastField, product)
                                            } else {
                                                last = lastField.zero
                                            }
                                            generators.add(last)
                                        }
                                    }
                                    val generator = generators[ecCount]
                                    var info = IntArray(dataCount)
                                    System.arraycopy(toEncode, 0, info, 0, dataCount)
                                    if (dataCount == 0) {
                                        throw IllegalArgumentException()
                                    }
                                    // Leading zero data bytes are trimmed before division; if all
                                    // bytes are zero, they collapse to the single coefficient 0.
                                    if (dataCount > 1 && info[0] == 0) {
                                        var firstNonZero = 1
                                        while (firstNonZero < dataCount && info[firstNonZero] == 0) {
                                            firstNonZero++
                                        }
                                        if (firstNonZero == dataCount) {
                                            info = intArrayOf(0)
                                        } else {
                                            val trimmedLength = dataCount - firstNonZero
                                            val trimmed = IntArray(trimmedLength)
                                            System.arraycopy(info, firstNonZero, trimmed, 0, trimmedLength)
                                            info = trimmed
                                        }
                                    }
                                    if (ecCount < 0) {
                                        throw IllegalArgumentException()
                                    }
                                    val infoLength = info.size
                                    // Multiplies the data by x^ecCount by appending ecCount zero
                                    // coefficients; multiplying each coefficient by 1 leaves its
                                    // value unchanged.
                                    val shifted = IntArray(infoLength + ecCount)
                                    for (i in 0 until infoLength) {
                                        shifted[i] = field.multiply(info[i], 1)
                                    }
                                    var remainder = GaloisPoly(field, shifted)
                                    val divisorField = generator.field
                                    val divisorCoefficients = generator.coefficients
                                    val sameField = field == divisorField
                                    val zero = field.zero
                                    if (!sameField) {
                                        throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                                    }
                                    if (generator.isZero()) {
                                        throw IllegalArgumentException("Divide by 0")
                                    }
                                    val divisorDegree = generator.degree
                                    val leading = divisorCoefficients[divisorCoefficients.size - 1 - divisorDegree]
                                    if (leading == 0) {
                                        throw ArithmeticException()
                                    }
                                    // The inverse of the generator's leading coefficient, found
                                    // through the exp and log tables, lets each step scale the
                                    // generator to cancel the remainder's leading term.
                                    val inverseLeading = field.expTable[field.size - field.logTable[leading] - 1]
                                    var quotient = zero
                                    // Polynomial long division: each round adds, by XOR, the
                                    // generator scaled by the leading coefficient and shifted by
                                    // the degree difference. It stops when the remainder's degree
                                    // drops below the generator's; that remainder gives the error
                                    // correction bytes.
                                    while (remainder.degree >= generator.degree && !remainder.isZero()) {
                                        var degreeDifference = remainder.degree - generator.degree
                                        val remainderDegree = remainder.degree
                                        val remainderCoefficients = remainder.coefficients
                                        val scale = field.multiply(
                                            remainderCoefficients[remainderCoefficients.size - 1 - remainderDegree],
                                            inverseLeading,
                                        )
                                        val termField = generator.field
                                        if (degreeDifference < 0) {
                                            throw IllegalArgumentException()
                                        }
                                        val term: GaloisPoly
                                        if (scale == 0) {
                                            term = termField.zero
                                        } else {
                                            val length = divisorCoefficients.size
                                            val scaled = IntArray(length + degreeDifference)
                                            for (i in 0 until length) {
                                                scaled[i] = termField.multiply(divisorCoefficients[i], scale)
                                            }
                                            term = GaloisPoly(termField, scaled)
                                        }
                                        if (degreeDifference < 0) {
                                            throw IllegalArgumentException()
                                        }
                                        val monomial: GaloisPoly
                                        if (scale == 0) {
                                            monomial = zero
                                        } else {
                                            degreeDifference++
                                            val monomialCoefficients = IntArray(degreeDifference)
                                            monomialCoefficients[0] = scale
                                            monomial = GaloisPoly(field, monomialCoefficients)
                                        }
                                        quotient = quotient.add(monomial)
                                        remainder = remainder.add(term)
                                    }
                                    // Only the remainder is kept; the quotient is not used.
                                    val ecCoefficients = arrayOf(quotient, remainder)[1].coefficients
                                    // A remainder with fewer than ecCount coefficients is
                                    // right-aligned behind leading zeros. Example: ecCount 10 and
                                    // a 9-coefficient remainder write one zero first.
                                    val padding = ecCount - ecCoefficients.size
                                    for (i in 0 until padding) {
                                        toEncode[dataCount + i] = 0
                                    }
                                    System.arraycopy(ecCoefficients, 0, toEncode, dataCount + padding, ecCoefficients.size)
                                    val ecBytes = ByteArray(ecCount)
                                    for (i in 0 until ecCount) {
                                        ecBytes[i] = toEncode[blockDataSize + i].toByte()
                                    }
                                    pairs.add(BlockPair(blockData, ecBytes))
                                    maxDataBytes = max(maxDataBytes, blockDataSize)
                                    maxEcBytes = max(maxEcBytes, ecCount)
                                    // The offset advances by the block's data size so the next
                                    // block reads the following bytes; after the last block it
                                    // must equal dataBytes.
                                    dataOffset += dataBytesInBlock[0]
                                    blockId++
                                }
                                if (dataBytes != dataOffset) {
                                    throw EncodingException("Data bytes does not match offset")
                                }
                                // Interleaves data and error correction bytes of all blocks
                                val finalBits = BitArray()
                                // Round i takes byte i from each block in order and skips blocks
                                // too short for it. Example: blocks of 21, 21, 22 and 22 data
                                // bytes give four bytes per round for 21 rounds, then two in the
                                // last round.
                                for (i in 0 until maxDataBytes) {
                                    for (pair in pairs) {
                                        val bytes = pair.dataBytes
                                        if (i < bytes.size) {
                                            finalBits.appendBits(bytes[i].toInt(), 8)
                                        }
                                    }
                                }
                                for (i in 0 until maxEcBytes) {
                                    for (pair in pairs) {
                                        val bytes = pair.ecBytes
                                        if (i < bytes.size) {
                                            finalBits.appendBits(bytes[i].toInt(), 8)
                                        }
                                    }
                                }
                                // The interleaved stream must hold exactly the version's total
                                // codewords.
                                if (totalBytes != finalBits.sizeInBytes) {
                                    throw EncodingException(
                                        "Interleaving error: $totalBytes and ${finalBits.sizeInBytes} differ.",
                                    )
                                }
                                // Side length in modules: version 1 gives 21 and version 40 gives
                                // 177.
                                val dimension = version.versionNumber * 4 + 17
                                val matrix = ByteMatrix(dimension, dimension)
                                var minPenalty = Int.MAX_VALUE
                                var maskPattern = 0
                                var bestMask = -1
                                var height = matrix.height
                                var width = matrix.width
                                // Tries all eight mask patterns and keeps the one with the lowest penalty
                                while (true) {
                                    height = matrix.height
                                    width = matrix.width
                                    if (maskPattern >= 8) {
                                        break
                                    }
                                    // Each mask builds the full matrix into the same ByteMatrix,
                                    // which is then scored with four penalty rules. Only a
                                    // strictly lower score wins, so ties keep the lower mask
                                    // number.
                                    MatrixBuilder.build(finalBits, 1, version, maskPattern, matrix)
                                    val rule1Horizontal = MatrixBuilder.penaltyRule1(matrix, true)
                                    val rules1 = MatrixBuilder.penaltyRule1(matrix, false) + rule1Horizontal
                                    val cells = matrix.array as Array<ByteArray>
                                    // Rule 2: every 2x2 square of one color adds 3.
                                    var sameBlocks = 0
                                    for (y in 0 until height - 1) {
                                        val row = cells[y]
                                        for (x in 0 until width - 1) {
                                            val value = row[x]
                                            val nextX = x + 1
                                            if (value == row[nextX]) {
                                                val nextRow = cells[y + 1]
                                                if (value == nextRow[x] && value == nextRow[nextX]) {
                                                    sameBlocks++
                                                }
                                            }
                                        }
                                    }
                                    val rules12 = sameBlocks * 3 + rules1
                                    // Rule 3: each dark-light-dark-dark-dark-light-dark run,
                                    // horizontal or vertical, adds 40 when four light cells lie
                                    // directly before or after it inside the matrix.
                                    var finderLike = 0
                                    for (y in 0 until height) {
                                        for (x in 0 until width) {
                                            val row = cells[y]
                                            val endX = x + 6
                                            if (endX < width && row[x].toInt() == 1 && row[x + 1].toInt() == 0 &&
                                                row[x + 2].toInt() == 1 && row[x + 3].toInt() == 1 &&
                                                row[x + 4].toInt() == 1 && row[x + 5].toInt() == 0 &&
                                                row[endX].toInt() == 1
                                            ) {
                                                var whiteBefore = false
                                                var before = x - 4
                                                if (before >= 0 && row.size >= x) {
                                                    whiteBefore = true
                                                    while (before < x) {
                                                        if (row[before].toInt() == 1) {
                                                            whiteBefore = false
                                                            break
                                                        }
                                                        before++
                                                    }
                                                }
                                                if (!whiteBefore) {
                                                    var whiteAfter = false
                                                    var after = x + 7
                                                    val afterEnd = x + 11
                                                    if (after >= 0 && row.size >= afterEnd) {
                                                        whiteAfter = true
                                                        while (after < afterEnd) {
                                                            if (row[after].toInt() == 1) {
                                                                whiteAfter = false
                                                                break
                                                            }
                                                            after++
                                                        }
                                                    }
                                                    if (whiteAfter) {
                                                        finderLike++
                                                    }
                                                } else {
                                                    finderLike++
                                                }
                                            }
                                            val endY = y + 6
                                            if (endY < height && cells[y][x].toInt() == 1 && cells[y + 1][x].toInt() == 0 &&
                                                cells[y + 2][x].toInt() == 1 && cells[y + 3][x].toInt() == 1 &&
                                                cells[y + 4][x].toInt() == 1 && cells[y + 5][x].toInt() == 0 &&
                                                cells[endY][x].toInt() == 1
                                            ) {
                                                var whiteAbove = false
                                                var above = y - 4
                                                if (above >= 0 && cells.size >= y) {
                                                    whiteAbove = true
                                                    while (above < y) {
                                                        if (cells[above][x].toInt() == 1) {
                                                            whiteAbove = false
                                                            break
                                                        }
                                                        above++
                                                    }
                                                }
                                                if (!whiteAbove) {
                                                    var whiteBelow = false
                                                    var below = y + 7
                                                    val belowEnd = y + 11
                                                    if (below >= 0 && cells.size >= belowEnd) {
                                                        whiteBelow = true
                                                        while (below < belowEnd) {
                                                            if (cells[below][x].toInt() == 1) {
                                                                whiteBelow = false
                                                                break
                                                            }
                                                            below++
                                                        }
                                                    }
                                                    if (!whiteBelow) {
                                                        continue
                                                    }
                                                }
                                                finderLike++
                                            }
                                        }
                                    }
                                    val rules123 = finderLike * 40 + rules12
                                    // Rule 4: counts how far the share of dark cells lies from one
                                    // half, in whole steps of 5 percent, and multiplies that by
                                    // 10. Example: 250 dark of 441 cells gives |500 - 441| * 10 /
                                    // 441 = 1, so 10 points.
                                    var darkCells = 0
                                    for (y in 0 until height) {
                                        val row = cells[y]
                                        for (x in 0 until width) {
                                            if (row[x].toInt() == 1) {
                                                darkCells++
                                            }
                                        }
                                    }
                                    val cellCount = height * width
                                    val penalty = abs(darkCells * 2 - cellCount) * 10 / cellCount * 10 + rules123
                                    if (penalty < minPenalty) {
                                        minPenalty = penalty
                                        bestMask = maskPattern
                                    }
                                    maskPattern++
                                }
                                // The matrix is rebuilt with the best mask because the loop left
                                // it holding the last mask tried.
                                MatrixBuilder.build(finalBits, 1, version, bestMask, matrix)
                                // Scales the matrix with a quiet zone into a bitmap
                                val paddedWidth = width + 8
                                val paddedHeight = height + 8
                                // Adds four modules of quiet zone on each side, and the output is
                                // at least the requested size. The module scale is the largest
                                // whole number that fits, and the leftover is split evenly.
                                // Example: width 21 and size 300 give a padded width of 29, a
                                // scale of 300 / 29 = 10 and a left margin of (300 - 210) / 2 =
                                // 45.
                                val outputWidth = max(size, paddedWidth)
                                val outputHeight = max(size, paddedHeight)
                                val multiple = min(outputWidth / paddedWidth, outputHeight / paddedHeight)
                                val leftPadding = (outputWidth - width * multiple) / 2
                                var topPadding = (outputHeight - height * multiple) / 2
                                if (outputWidth < 1 || outputHeight < 1) {
                                    throw IllegalArgumentException("Both dimensions must be greater than 0")
                                }
                                // Dark modules are stored as bits in an int array, 32 pixels per
                                // int and rowSize ints per row: pixel x of row y is bit x % 32 of
                                // int x / 32 + y * rowSize. Example: an output width of 300 gives
                                // rowSize 10.
                                val rowSize = (outputWidth + 31) / 32
                                val bits = IntArray(rowSize * outputHeight)
                                var inputY = 0
                                // Each dark module fills a multiple-by-multiple square. topPadding
                                // moves down one module per input row, so it serves as the current
                                // output row.
                                while (inputY < height) {
                                    var outputX = leftPadding
                                    var inputX = 0
                                    while (inputX < width) {
                                        if (matrix.get(inputX, inputY).toInt() == 1) {
                                            if (topPadding < 0 || outputX < 0) {
                                                throw IllegalArgumentException("Left and top must be nonnegative")
                                            }
                                            if (multiple < 1 || multiple < 1) {
                                                throw IllegalArgumentException("Height and width must be at least 1")
                                            }
                                            val right = outputX + multiple
                                            val bottom = topPadding + multiple
                                            if (bottom > outputHeight || right > outputWidth) {
                                                throw IllegalArgumentException("The region must fit inside the matrix")
                                            }
                                            for (y in topPadding until bottom) {
                                                val offset = y * rowSize
                                                for (x in outputX until right) {
                                                    bits[x / 32 + offset] = bits[x / 32 + offset] or (1 shl (x and 0x1f))
                                                }
                                            }
                                        }
                                        inputX++
                                        outputX += multiple
                                    }
                                    inputY++
                                    topPadding += multiple
                                }
                                // RGB_565 has no alpha; set bits become opaque black (-16777216)
                                // and all other pixels white (-1).
                                val bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565)
                                for (x in 0 until outputWidth) {
                                    for (y in 0 until outputHeight) {
                                        bitmap.setPixel(
                                            x,
                                            y,
                                            if ((bits[x / 32 + y * rowSize] ushr (x and 0x1f) and 1) != 0) -16777216 else -1,
                                        )
                                    }
                                }
                                return bitmap
                            }
                        }
                        // Reached when no version fits the recomputed bit count.
                        throw EncodingException("Data too big")
                    }
                }
                // Reached when even the first estimate fits no version up to 40.
                throw EncodingException("Data too big")
            }
        }
        // Every branch that does not return its own value ends here with Unit.
        return Unit
    }
}
