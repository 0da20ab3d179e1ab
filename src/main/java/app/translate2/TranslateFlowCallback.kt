package app.translate2

import app.camera.CardHolderBinding
import app.dispatch.CallbackAdapter
import app.translate.NamePair
import app.translate.TranslateLanguageEntry
import mlcommon.ComponentContainer
import mlcommon.DefaultDownloadConditions
import mlcommon.TranslationTaskCall
import callbacks.DataStore
import suppliers.ProviderSupplier
import translator.TranslateModule
import translator.TranslatorClient
import com.google.android.gms.internal.mlkit_common.zzss
import com.google.android.gms.internal.mlkit_translate.zzoa
import com.google.android.gms.internal.mlkit_translate.zzoc
import com.google.android.gms.internal.mlkit_translate.zzoq
import com.google.android.gms.internal.mlkit_translate.zzsb
import com.google.android.gms.internal.mlkit_translate.zztc
import com.google.android.gms.internal.mlkit_translate.zzte
import com.google.android.gms.internal.mlkit_translate.zzud
import com.google.android.gms.internal.mlkit_translate.zzvv
import com.google.android.gms.internal.mlkit_translate.zzvw
import com.google.android.gms.internal.mlkit_translate.zzvy
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.nl.translate.internal.TranslateJni
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

// Main async flow callback. Mode 0: given the set of downloaded models, create the translator
// for the source/target pair and, if either model is missing, download the models before
// reporting readiness through LanguageReadyCallback.
// Other modes: on translation success, cache the result and deliver the translated string.
class TranslateFlowCallback(
    private val translator: TranslationController,
    private val messageId: String,
    private val targetLang: String,
    private val mode: Int
) : Function1<Any?, Unit> {

    /**
     * Mode 0 expects a Set of TranslateLanguageEntry and other modes expect a String. Any other
     * result type throws ClassCastException. In mode 0 the controller passes the resolved source
     * code as messageId.
     */
    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val models = result as Set<TranslateLanguageEntry>
                var hasSource = false
                var hasTarget = false
                // A model counts as present only when its key equals the code exactly. Both flags
                // start false, so an empty set always takes the download branch.
                for (entry in models) {
                    if (entry.key == messageId) hasSource = true
                    if (entry.key == targetLang) hasTarget = true
                }
                val presenter = translator.presenter
                val pair = NamePair(messageId, targetLang)
                val cm = ComponentContainer.getInstance()
                val tm = cm.get(TranslateModule::class.java) as TranslateModule
                val logging = tm.loggingContext
                val holder = zztc().apply {
                    a = messageId
                    b = targetLang
                }
                val copy = zzte(holder)
                val ah = logging.transport
                val bh = logging.config
                val cb = CardHolderBinding(ah, bh, copy)
                val jni = tm.jniPool.get(pair) as TranslateJni
                val exr = tm.executors.provider.get() as Executor
                val tr = tm.taskQueue
                val br = tm.provider
                val client = TranslatorClient(pair, br, jni, cb, exr, tr)
                val holderRef = tm.guardFactory
                val er = tm.usageRecorder
                val holderString = ProviderSupplier(client, 11)
                val registry = holderRef.registry
                val traceContext = zzss.b()
                client.taskCall = TranslationTaskCall(client, registry, holderString, traceContext)
                ((client.jniProvider.get() as TranslateJni).b as AtomicInteger).incrementAndGet()
                val client2 = client.logger
                val oCreator = zzoa()
                val conv = zzoc(oCreator)
                val req = zzsb()
                req.b = client2.options as zzte
                req.a = conv
                client2.logEvent(req, zzoq.ON_DEVICE_TRANSLATOR_CREATE)
                val tracker = er.tracker
                val interval = zzvy.k
                val t = System.currentTimeMillis()
                val mid = Date(t)
                val builder = zzud()
                builder.c()
                val exec = tracker.b
                val tcs = TaskCompletionSource<Any>()
                val mu = zzvw(tracker, mid, interval, builder, tcs)
                exec.execute(mu)
                val task0 = tcs.a
                val evLi = zzvv(tracker)
                task0.t(exec, evLi)
                // The client is published before its models are known to be present. From here on
                // ensureTranslator returns it, even while a download is still running and ready is
                // false.
                translator.activeTranslator = client
                // Only when both models are already present is the download skipped and readiness
                // set at once. This matches what LanguageReadyCallback does after a download.
                if (hasSource && hasTarget) {
                    TranslationController.log("init OK")
                    translator.initializing = false
                    translator.ready = true
                    val ps = presenter.viewState
                    ps.updateTranslateModelDownloadingProgress()
                    ps.hideTranslateModelDownloadError()
                    presenter.refreshTranslations()
                } else {
                    TranslationController.log("init, download models")
                    val v = presenter.viewState
                    v.showTranslateModelDownloadingProgress()
                    val bindingListener = DataStore(client, 9)
                    // The download runs under the default conditions. Success goes to
                    // LanguageReadyCallback mode 1 and failure to TranslateErrorListener mode 0.
                    // Both clear initializing, so the flag never stays set once the task finishes.
                    val downloadTask = client.taskQueue.submit(DefaultDownloadConditions.INSTANCE, bindingListener)
                    val readyCb = LanguageReadyCallback(translator, 1)
                    val successListener = CallbackAdapter(readyCb, 28)
                    downloadTask.g(successListener)
                        .addOnFailureListener(TranslateErrorListener(translator, 0))
                }
            }
            else -> {
                // Non-zero modes handle a finished translation, where messageId identifies the
                // message shown by the presenter.
                val translatedText = result as String
                val sb = "translate $messageId OK"
                TranslationController.log(sb)
                val targetLangCode = translator.targetLang
                // The entry is cached only when the controller has a target language. The
                // presenter is notified either way.
                if (targetLangCode != null) {
                    val entry = CachedTranslation(targetLangCode, translatedText)
                    TranslationController.cache.put(targetLang, entry)
                }
                val presenter = translator.presenter
                presenter.onMessageTranslated(messageId, translatedText, true)
            }
        }
    }
}
