/*
 * Multiplexes many unrelated roles onto one object: `kind` picks the role, and the two untyped
 * slots `first` and `second` hold that role's state. The roles include a grouped
 * least-recently-used pool, a runtime-permission requester, a SharedPreferences string delegate, a
 * lock-guarded token registry, a transport-stream program-table reader, an action-mode callback
 * wrapper, Rx and future callbacks, a crash-report continuation, a sunrise and sunset calculator,
 * a cross-process file lock, a work-tag query and a string splitter. Each constructor or companion
 * factory fills the slots for one role. Most methods then cast the slots to the types that role
 * expects, so they work only on an instance built for the matching kind.
 */
package app.camera

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.media.MediaCodec
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.camera.CommentBinding as Coordinates
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import callbacks.SuccessHook
import capture.CaptureFailure
import collect.ListCopies
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import compat.AnimatorListener
import compat.ApiHelper
import androidx.appcompat.app.AppCompatActivity
import compat.DelegateImpl
import continuations.SendReportsContinuation
import crash.ReportController
import dbutil.QueryRunner
import io.reactivex.disposables.Disposable
import errors.Failures
import extractor.SectionPayloadReader
import extractor.SectionReader
import extractor.TrackIds
import extractor.TransportExtractor
import files.FileStore
import files.ReportPersistence
import functions.ValueConsumer
import geo.Zenith
import io.reactivex.internal.disposables.DisposableHelper
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.Executor
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.suspendCancellableCoroutine
import launch.PermissionLauncher
import live.LiveObserver
import observable.CaptureStage
import observable.ObserverEntry
import observable.ValueObservable
import observable.ValueObserver
import operators.MaybeReference
import operators.SingleReference
import app.ui.PermissionRequestCallback as PermissionCallback
import app.ui.GrantedPermissionResult as PermissionsGranted
import androidx.core.content.ContextCompat
import app.ui.ConditionProvider
import pipeline.CaptureError
import pipeline.CaptureTask
import pipeline.PipelineSettings
import pipeline.RequestState
import pool.LinkedEntry
import pool.Poolable
import app.playback.PlaybackController as PreferenceStore
import reactive.MaybeResultObserver
import reactive.SingleResultObserver
import readers.ProgramMapReader
import room.RoomQuery
import rpc.CallStatus
import ru.seltetia.android.pult.ui.view.FontableTextView
import split.NoneMatcher
import split.SingleCharMatcher
import split.SplitIterator
import strategy.SplitStrategy
import app.database.BitReader
import support.TokenRegistry
import sync.PendingTasks
import tasks.PairTask
import tasks.TripleTask
import tgf.pult.design.view.PultButton
import threads.Threads
import androidx.core.view.ViewCompat
import androidx.appcompat.view.ActionMode
import androidx.camera.core.ImageCapture
import androidx.work.impl.model.WorkGenerationalId
import androidx.appcompat.app.AppCompatCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.FutureCallback
import androidx.work.impl.StartStopToken
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ExtractorOutput
import app.common.ByteReader

/**
 * Implements many callback and delegate interfaces at once; which overrides do meaningful work
 * depends on the kind the instance was built with, and several overrides branch on `kind`
 * themselves.
 */
class CountViewHolder : ReadWriteProperty<Any?, String?>, FutureCallback<Any?>, ValueObservable<Any?>,
    SingleResultObserver<Any?>, MaybeResultObserver<Any?>, OnCompleteListener<Any?>, ActionMode.Callback,
    SectionPayloadReader, SuccessContinuation<Any?, Any?> {

    // Selects which role this instance plays; [first] and [second] hold the state of that role.
    @JvmField
    val kind: Int

    /**
     * Holds role-specific state, for example the pool's head entry for kind 21, the
     * single-permission launcher for kind 11, the preference key for kind 1, or the file channel
     * for kind 19.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second role-specific slot, for example the key-to-entry map of the pool, the
     * multi-permission launcher, the preference store, the lock object guarding a token registry,
     * or the held FileLock.
     */
    @JvmField
    var second: Any? = null

    // The two views of the view-holding kinds, under the names the screens read them by.
    val firstView: Any? get() = first
    val secondView: Any? get() = second
    val primary: Any? get() = first
    val secondary: Any? get() = second

    /**
     * Used by the companion factories, for example acquire (kind 19: channel, then lock) and bind
     * (kind 3: layout, then label).
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Same as the three-argument form, but with the slots given in reverse order.
    constructor(kind: Int, second: Any?, first: Any?, flag: Boolean) {
        // splitterOn relies on this argument order, so its SplitStrategy lands in second, which is
        // the slot splitToList reads.
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Leaves both slots null, so any method that casts them needs the public fields assigned
     * before it is called.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Registers two launchers against the owner. requestPermissions uses the one in first for a
     * single permission and the one in second for several.
     */
    constructor(owner: AppCompatActivity, caller: AppCompatActivity) {
        kind = 11
        first = PermissionLauncher(owner, ActivityResultContracts.RequestPermission(), caller)
        second = PermissionLauncher(owner, ActivityResultContracts.RequestMultiplePermissions(), caller)
    }

    /**
     * Keeps the database in first, which is where getTagsForWorkSpecId reads it.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 0
        first = database
        second = StatementAdapter(database, 6)
        SharedStatement(database, 19)
    }

    /**
     * Stores the two buttons, which the screens read through firstView and secondView or primary
     * and secondary.
     */
    constructor(layout: LinearLayout, firstButton: PultButton, secondButton: PultButton) {
        kind = 2
        first = firstButton
        second = secondButton
    }

    constructor(status: CallStatus, value: Any?) {
        kind = 24
        com.bumptech.glide.d_2.h(status, "status")
        first = status
        second = value
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> {
                // The DataOutputStream writes into this same buffer, so every byte written through
                // second ends up in the stream held in first. 512 is only the starting capacity.
                val stream = ByteArrayOutputStream(512)
                first = stream
                second = DataOutputStream(stream)
                return
            }

            21 -> {
                // Sentinel head of a circular list. removeLast stops when its backwards walk
                // returns to this entry, and toString stops when its forward walk does.
                first = LinkedEntry(null)
                second = HashMap<Any?, Any?>()
                return
            }

            else -> {
                // Every kind other than 12 and 21 gets this pair. addObserver and removeObserver
                // use the map in second both as the observer registry and as their lock.
                first = MutableLiveData<Any?>()
                second = HashMap<Any?, Any?>()
                return
            }
        }
    }

    constructor(store: PreferenceStore, name: String) {
        kind = 1
        second = store
        first = name
    }

    /**
     * The fresh Any in second exists only as the monitor that contains, remove, tokenFor and
     * removeByWorkSpecId synchronize on around the registry.
     */
    constructor(delegate: TokenRegistry) {
        kind = 13
        first = delegate
        second = Any()
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 26
        first = cryptoInfo
        second = ApiHelper.createPattern()
    }

    constructor(source: Collection<Any?>, values: IntArray) {
        kind = 23
        first = ListCopies.copyOf(source)
        second = values
    }

    constructor(extractor: TransportExtractor) {
        kind = 22
        second = extractor
        // Scratch reader over one 4-byte buffer. consume refills it for each program entry of the
        // table.
        first = BitReader(4, ByteArray(4))
    }

    // Evicts from the least recently used end, skipping entries without pooled values.
    fun removeLast(): Any? {
        // Starts at head.prev, the least recently used end. get moves keys to head.next, and put
        // appends new keys just before the head.
        val head = first as LinkedEntry
        var last = head.prev
        while (true) {
            val isHead = last == head
            val key = last.key
            var removed: Any? = null
            if (isHead) {
                return null
            }
            val values = last.values
            var size: Int
            if (values != null) {
                size = values.size
            } else {
                size = 0
            }
            // Pops from the end of the entry's value list, so the value added last for that key is
            // handed out first.
            if (size > 0) {
                val pooled = last.values
                size--
                removed = pooled.removeAt(size)
            }
            if (removed != null) {
                return removed
            }
            // An entry with no values left is unlinked, dropped from the map and its key offered.
            // The walk then moves on to the next older entry.
            val previous = last.prev
            previous.next = last.next
            last.next.prev = previous
            (second as HashMap<Any?, Any?>).remove(key)
            (key as Poolable).offer()
            // last.prev is still valid after unlinking, because only the neighbours' pointers
            // changed. Example: with head, A holding [x], and B holding [], B is dropped and x is
            // returned from A.
            last = last.prev
        }
    }

    /**
     * Returns PermissionsGranted at once when every permission is already granted, including for
     * an empty array. Otherwise it suspends at the first missing permission and requests the whole
     * array, not just the missing one. The result comes back only when the registered callback
     * resumes the continuation.
     */
    suspend fun requestPermissions(activity: Activity, permissions: Array<String>): Any {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue
            }
            return suspendCancellableCoroutine<ConditionProvider> { continuation ->
                if (permissions.size == 1) {
                    val launcher = first as PermissionLauncher
                    val input = permissions.first()
                    val callback = PermissionCallback(continuation, activity, permissions)
                    // Setting the callback before launching makes sure the result reaches this
                    // continuation. Each launcher keeps a single callback field, so a later
                    // request replaces an earlier one.
                    launcher.callback = callback
                    launcher.resultLauncher.launch(input)
                } else {
                    val launcher = second as PermissionLauncher
                    // The multiple-permissions contract takes the array as its input, so a copy of
                    // the caller's array is launched.
                    val input = Arrays.copyOf(permissions, permissions.size)
                    val callback = PermissionCallback(continuation, permissions, activity)
                    launcher.callback = callback
                    launcher.resultLauncher.launch(input)
                }
            }
        }
        return PermissionsGranted
    }

    /**
     * A null value removes the key rather than storing null. apply() updates memory at once and
     * writes to disk in the background, so a later readValue sees the new value right away.
     */
    fun storeValue(property: KProperty<*>, value: String?) {
        val key = first as String
        val preferences = (second as PreferenceStore).preferences as SharedPreferences
        if (value == null) {
            preferences.edit().remove(key).apply()
            return
        }
        preferences.edit().putString(key, value).apply()
    }

    /**
     * The iterator receives both the strategy from second and this instance. The collected pieces
     * are returned in a read-only list, so callers cannot add to or change it.
     */
    fun splitToList(sequence: CharSequence): List<String> {
        val splitStrategy = second as SplitStrategy
        val iterator = SplitIterator(splitStrategy, this, sequence)
        val list = ArrayList<String>()
        while (iterator.hasNext()) {
            list.add(iterator.next() as String)
        }
        return Collections.unmodifiableList(list)
    }

    /**
     * Holds the monitor from second, the same one every registry method here takes, so removal
     * cannot interleave with contains, tokenFor or removeByWorkSpecId.
     */
    fun remove(id: WorkGenerationalId): StartStopToken? {
        val token: StartStopToken?
        synchronized(second!!) {
            token = (first as TokenRegistry).remove(id)
        }
        return token
    }

    /**
     * Forwards completion to the Maybe observer held in first, which is the kind-9 layout.
     */
    override fun onCompleted() {
        (first as MaybeResultObserver<Any?>).onCompleted()
    }

    /**
     * Kind 8 stores the disposable into the reference in first only if it is still empty, which is
     * RxJava's setOnce behaviour. Kind 9 swaps it into the reference in second without disposing
     * the previous one. Any other kind passes it to the observer in first.
     */
    override fun onSubscribe(disposal: Disposable) {
        when (kind) {
            8 -> {
                DisposableHelper.setOnce(first as SingleReference, disposal)
                return
            }

            9 -> {
                DisposableHelper.replace(second as MaybeReference, disposal)
                return
            }

            else -> {
                (first as SingleResultObserver<Any?>).onSubscribe(disposal)
                return
            }
        }
    }

    // Reads the program association table and registers a reader for each new program map PID.
    override fun consume(data: ByteReader) {
        val extractor = second as TransportExtractor
        val readers = extractor.payloadReaders
        val bits = first as BitReader
        // A PAT section starts with table_id 0 and has the section-syntax bit set in the top bit
        // of the next byte. Anything else is ignored without consuming further.
        if (data.readUnsignedByte() != 0 || (data.readUnsignedByte() and 0x80) == 0) {
            return
        }
        // Skips the rest of the table header: the low length byte, the two-byte stream id, and the
        // version, section-number and last-section-number bytes.
        data.skipBytes(6)
        // Every program entry takes 4 bytes, so 12 bytes left gives 3 entries.
        val programCount = data.bytesLeft() / 4
        for (i in 0 until programCount) {
            data.readBytes(bits.data, 0, 4)
            bits.setPosition(0)
            // Each entry holds a 16-bit program number, 3 reserved bits and a 13-bit PID. Program
            // number 0 points at network information, so its PID is skipped rather than
            // registered.
            val programNumber = bits.readBits(16)
            bits.skipBits(3)
            if (programNumber == 0) {
                bits.skipBits(13)
            } else {
                val pid = bits.readBits(13)
                // A PID that already has a reader keeps it and is not counted again, so
                // remainingPmts grows once per new program map PID.
                if (readers.get(pid) == null) {
                    readers.put(pid, SectionReader(ProgramMapReader(extractor, pid)))
                    extractor.remainingPmts++
                }
            }
        }
        // Drops the reader registered under PID 0, the PID this table is carried on, so no further
        // PID-0 sections reach a reader through this map.
        readers.remove(0)
    }

    /**
     * The table reader creates no tracks, so there is nothing to set up.
     */
    override fun initialize(adjuster: TimestampAdjuster, output: ExtractorOutput, trackIds: TrackIds) {}

    /**
     * The wrapped callback is told first. After that, the delegate's pending popup display is
     * cancelled and any action-mode view is faded out.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        (first as ActionMode.Callback).onDestroyActionMode(mode)
        val delegate = second as DelegateImpl
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            val fade = delegate.fadeAnim
            if (fade != null) {
                // A running fade is cancelled before a new one starts, so only one animator drives
                // the view's alpha.
                fade.cancel()
            }
            val animator = ViewCompat.animate(delegate.actionModeView)
            animator.alpha(0.0f)
            delegate.fadeAnim = animator
            animator.setListener(AnimatorListener(this, 2))
        }
        (delegate.appCompatCallback as AppCompatCallback).onSupportActionModeFinished(delegate.actionMode)
        // The action mode is cleared before insets are requested and the back-callback state is
        // updated, so both of those steps run with no action mode recorded.
        delegate.actionMode = null
        val subDecor: ViewGroup = delegate.subDecor
        ViewCompat.requestApplyInsets(subDecor)
        delegate.updateBackInvokedCallbackState()
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Insets are requested before the wrapped callback prepares the menu.
        val subDecor: ViewGroup = (second as DelegateImpl).subDecor
        ViewCompat.requestApplyInsets(subDecor)
        return (first as ActionMode.Callback).onPrepareActionMode(mode, menu)
    }

    /**
     * With collection disabled, it deletes the exception-marker files and the three report
     * directories, resolves unsentReportsHandled and returns an already-finished task. With
     * collection enabled, it resolves the explicit-approval source and chains
     * SendReportsContinuation onto the task in first, running on the controller's worker executor.
     */
    override fun then(o: Any?): Task<Any?> {
        val collectionEnabled = o as Boolean
        val controller = second as ReportController
        if (!collectionEnabled) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
            }
            for (file in FileStore.safeList(
                (controller.fileStore.directory as File).listFiles(ReportController.exceptionMarkerFilter)
            ) as List<File>) {
                file.delete()
            }
            val store = (controller.reportCoordinator.persistence as ReportPersistence).fileStore
            ReportPersistence.deleteAll(FileStore.safeList((store.reportsDir as File).listFiles()))
            ReportPersistence.deleteAll(FileStore.safeList((store.priorityReportsDir as File).listFiles()))
            ReportPersistence.deleteAll(FileStore.safeList((store.nativeReportsDir as File).listFiles()))
            // trySetResult does nothing if the source has already finished, so running this branch
            // twice does not throw.
            controller.unsentReportsHandled.trySetResult(null)
            return Tasks.forResult(null)
        }
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
        }
        val approved = collectionEnabled
        val gate = controller.dataCollection
        if (!approved) {
            throw IllegalStateException("An invalid data collection token was used.")
        }
        (gate.explicitlyApproved as TaskCompletionSource<Any?>).trySetResult(null)
        return (first as Task<Any?>).onSuccessTask(controller.worker.executor, SendReportsContinuation(this))
    }

    /**
     * Reads straight from preferences on every access. A missing key yields null, because null is
     * passed as the default.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return readValue(property)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        return (first as ActionMode.Callback).onCreateActionMode(mode, menu)
    }

    /**
     * The entry is marked inactive inside the lock, before the follow-up task is queued, so the
     * flag is already cleared when that task runs.
     */
    override fun removeObserver(observer: ValueObserver<Any?>) {
        synchronized(second as HashMap<Any?, Any?>) {
            val entry = (second as HashMap<Any?, Any?>).remove(observer) as ObserverEntry?
            if (entry != null) {
                entry.active.set(false)
                ExecutorSource.executor().execute(PairTask(15, this, entry))
            }
        }
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(mode, item)
    }

    /**
     * Drops both references. Any role method called afterwards fails on its cast or null check.
     */
    fun clear() {
        first = null
        second = null
    }

    // Returns the local hour of sunrise or sunset, or null when the sun does not rise or set that day.
    fun computeSunTime(zenith: Zenith, calendar: Calendar, sunrise: Boolean): BigDecimal? {
        val location = first as Coordinates
        val timeZone = second as TimeZone
        calendar.timeZone = timeZone
        // The approximation starts from 6 hours for sunrise and 18 for sunset. longitude/15 turns
        // degrees into hours, so a sunset at longitude -75 gives (18 + 5)/24 = 0.9583 of a day.
        val baseHour = BigDecimal.valueOf(if (sunrise) 6L else 18L)
        val longitude = location.longitude as BigDecimal
        val fifteen = BigDecimal.valueOf(15L)
        val mode = RoundingMode.HALF_EVEN
        val approxOffset = baseHour.subtract(longitude.divide(fifteen, 4, mode)).divide(BigDecimal.valueOf(24L), 4, mode)
        // On day 100 of the year the approximate time is 100.1667.
        val approxTime = scale(BigDecimal(calendar.get(Calendar.DAY_OF_YEAR)).add(approxOffset))
        // Mean anomaly M = 0.9856·t − 3.289 degrees. For t = 100.25, M = 98.8064 − 3.289 =
        // 95.5174.
        val meanAnomaly = scale(scale(BigDecimal("0.9856").multiply(approxTime)).subtract(BigDecimal("3.289")))
        val sinAnomaly = BigDecimal(Math.sin(toRadians(meanAnomaly).toDouble()))
        val sinDoubleAnomaly =
            BigDecimal(Math.sin(scale(toRadians(meanAnomaly).multiply(BigDecimal.valueOf(2L))).toDouble()))
        // True longitude L = M + 1.916·sin M + 0.020·sin 2M + 282.634. For M = 95.5174 the sum is
        // about 380.05, which the single 360 subtraction below brings to about 20.05.
        val rawSunLongitude = meanAnomaly.add(scale(sinAnomaly.multiply(BigDecimal("1.916"))))
            .add(scale(sinDoubleAnomaly.multiply(BigDecimal("0.020"))).add(BigDecimal("282.634")))
        val sunLongitude = scale(
            if (rawSunLongitude.toDouble() > 360.0) rawSunLongitude.subtract(BigDecimal.valueOf(360L)) else rawSunLongitude
        )
        // sin δ = 0.39782·sin L gives the solar declination. Its cosine is taken as cos(asin(sin
        // δ)) in radians.
        val sinDeclination = scale(
            BigDecimal.valueOf(Math.sin(toRadians(sunLongitude).toDouble()))
                .multiply(BigDecimal("0.39782"))
        )
        val cosDeclination = scale(
            BigDecimal.valueOf(
                Math.cos(
                    BigDecimal.valueOf(Math.asin(sinDeclination.toDouble()))
                        .toDouble()
                )
            )
        )
        // cos H = (cos zenith − sin δ·sin φ) / (cos δ·cos φ). The zenith passed in sets which
        // sunrise definition is used.
        val cosZenith = BigDecimal.valueOf(Math.cos(toRadians(zenith.degrees).toDouble()))
        val latitude = location.latitude as BigDecimal
        val sinLatitude = BigDecimal.valueOf(Math.sin(toRadians(latitude).toDouble()))
        val cosLatitude = BigDecimal.valueOf(Math.cos(toRadians(latitude).toDouble()))
        val cosLocalHour = scale(
            cosZenith.subtract(sinDeclination.multiply(sinLatitude))
                .divide(cosDeclination.multiply(cosLatitude), 4, mode)
        )
        // A cosine outside [-1, 1] has no angle, so a value such as 1.2 falls through to the null
        // return.
        if (!(cosLocalHour.toDouble() < -1.0) && !(cosLocalHour.toDouble() > 1.0)) {
            // acos yields radians, and the constant converts them to degrees. Sunrise uses 360 −
            // H, so H = 90 gives 270/15 = 18 hours for sunrise and 90/15 = 6 hours for sunset.
            val localHourDegrees = scale(
                scale(BigDecimal.valueOf(Math.acos(cosLocalHour.toDouble())))
                    .multiply(BigDecimal(57.29577951308232))
            )
            val localHour = (if (sunrise) BigDecimal.valueOf(360L).subtract(localHourDegrees) else localHourDegrees)
                .divide(BigDecimal.valueOf(15L), 4, mode)
            // The multiplication by the degrees factor here is undone by toRadians before atan, up
            // to the four-place rounding. The net result is right ascension = atan(0.91764·tan L)
            // in degrees.
            val tanSunLongitude = scale(
                scale(
                    BigDecimal(Math.tan(toRadians(sunLongitude).toDouble()))
                        .multiply(BigDecimal(57.29577951308232))
                ).multiply(BigDecimal("0.91764"))
            )
            var rightAscension = scale(
                scale(
                    BigDecimal(Math.atan(toRadians(tanSunLongitude).toDouble()))
                        .multiply(BigDecimal(57.29577951308232))
                )
            )
            // atan only returns values from -90 to 90 degrees, so a negative result is lifted by
            // 360.
            if (rightAscension.toDouble() < 0.0) {
                rightAscension = rightAscension.add(BigDecimal.valueOf(360L))
            } else if (rightAscension.toDouble() > 360.0) {
                rightAscension = rightAscension.subtract(BigDecimal.valueOf(360L))
            }
            val ninety = BigDecimal.valueOf(90L)
            val floor = RoundingMode.FLOOR
            // Moves the right ascension into the same 90-degree quadrant as L. For L = 200 the raw
            // value is 18.47, which becomes 18.47 + 180 − 0 = 198.47, or 13.2313 hours.
            val ascensionHours = rightAscension.add(
                sunLongitude.divide(ninety, 0, floor).multiply(ninety)
                    .subtract(rightAscension.divide(ninety, 0, floor).multiply(ninety))
            )
                .divide(BigDecimal.valueOf(15L), 4, mode)
            // Local mean time T = H + RA − 0.06571·t − 6.622, wrapped into the range 0 to 24.
            val drift = approxTime.multiply(BigDecimal("0.06571"))
            var meanTime = localHour.add(ascensionHours).subtract(drift).subtract(BigDecimal("6.622"))
            if (meanTime.toDouble() < 0.0) {
                meanTime = meanTime.add(BigDecimal.valueOf(24L))
            } else if (meanTime.toDouble() > 24.0) {
                meanTime = meanTime.subtract(BigDecimal.valueOf(24L))
            }
            // Converts to the zone's standard time; the zone offset is in ms, so 19800000 ms
            // gives 5.5 hours at two significant digits.
            var localTime = scale(meanTime).subtract((location.longitude as BigDecimal).divide(BigDecimal.valueOf(15L), 4, mode))
                .add(BigDecimal(calendar.get(Calendar.ZONE_OFFSET)).divide(BigDecimal(3600000), MathContext(2)))
            // Daylight saving is judged at the calendar's current instant and adds exactly one
            // hour.
            if (timeZone.inDaylightTime(calendar.time)) {
                localTime = localTime.add(BigDecimal.ONE)
            }
            // Only results above 24 are wrapped here. A negative result is returned as it is, and
            // toCalendar moves it to the previous day.
            if (localTime.toDouble() > 24.0) {
                return localTime.subtract(BigDecimal.valueOf(24L))
            }
            return localTime
        }
        return null
    }

    /**
     * Looks up the id under the same monitor as the other registry methods, so the answer matches
     * a consistent registry state.
     */
    fun contains(id: WorkGenerationalId): Boolean {
        val containsKey: Boolean
        synchronized(second!!) {
            val registry = first as TokenRegistry
            containsKey = registry.runs.containsKey(id)
        }
        return containsKey
    }

    /**
     * Removes the completion source from the pending set whatever the task's outcome was, holding
     * the set's own lock.
     */
    override fun onComplete(task: Task<Any?>) {
        val pending = first as PendingTasks
        val source = second as TaskCompletionSource<*>
        synchronized(pending.lock) {
            pending.completionSources.remove(source)
            return
        }
    }

    /**
     * Kind 8 forwards errors to the observer in second, and kind 9 to the Maybe observer in first.
     * Any other kind forwards to the single observer in first.
     */
    override fun onError(e: Throwable) {
        when (kind) {
            8 -> {
                (second as SingleResultObserver<Any?>).onError(e)
                return
            }

            9 -> {
                (first as MaybeResultObserver<Any?>).onError(e)
                return
            }

            else -> {
                (first as SingleResultObserver<Any?>).onError(e)
                return
            }
        }
    }

    override fun onFailure(t: Throwable) {
        when (kind) {
            6 -> {
                val task = second as CaptureTask
                val bundle = first as RequestBundle
                // Once the request state is aborted, failures are neither reported nor used to
                // finish the future.
                if (!(bundle.state as RequestState).aborted) {
                    // The error is tagged with the id of the first capture stage of the bundle.
                    val requestId = ((bundle.stages as ArrayList<*>)[0] as CaptureStage).id()
                    // A CaptureFailure is passed through unchanged. Any other throwable is wrapped
                    // in a CaptureFailure with a fixed message, so the listener always receives a
                    // CaptureError around a CaptureFailure.
                    if (t is CaptureFailure) {
                        val callback = task.callback
                        val failure = t
                        val error = CaptureError(requestId, failure)
                        // Threads.checkMainThread is called before each listener call.
                        Threads.checkMainThread()
                        (callback.target as PipelineSettings).errorListener.accept(error)
                    } else {
                        val callback = task.callback
                        val failure = CaptureFailure("Failed to submit capture request", t)
                        val error = CaptureError(requestId, failure)
                        Threads.checkMainThread()
                        (callback.target as PipelineSettings).errorListener.accept(error)
                    }
                    task.future.finish()
                }
                return
            }

            else -> {
                (first as CallbackToFutureAdapter.Completer<Any?>).setException(t)
                return
            }
        }
    }

    override fun onSuccess(o: Any?) {
        when (kind) {
            6 -> {
                (second as CaptureTask).future.finish()
                return
            }

            8 -> {
                (second as SingleResultObserver<Any?>).onSuccess(o)
                return
            }

            9 -> {
                (first as MaybeResultObserver<Any?>).onSuccess(o)
                return
            }

            10 -> {
                val observer = first as SingleResultObserver<Any?>
                try {
                    ((second as SuccessHook).consumer as ValueConsumer<Any?>).accept(o)
                } catch (e: Throwable) {
                    Failures.throwIfFatal(e)
                    observer.onError(e)
                    return
                }
                observer.onSuccess(o)
                return
            }

            else -> {
                (first as CallbackToFutureAdapter.Completer<Any?>).set(second as ImageCapture.OutputFileResults)
                return
            }
        }
    }

    // Moves the entry for this key to the head and hands out one of its pooled values.
    fun get(key: Poolable): Any? {
        val entries = second as HashMap<Poolable, LinkedEntry>
        // A key seen for the first time gets an empty entry, so even a get that returns null
        // leaves the key tracked at the head.
        var entry = entries[key]
        if (entry == null) {
            entry = LinkedEntry(key)
            entries[key] = entry
        } else {
            key.offer()
        }
        // Unlinks the entry, then splices it in right after the head. head.next is therefore the
        // most recently used key, and removeLast, which starts from head.prev, reaches it last.
        val previous = entry.prev
        previous.next = entry.next
        entry.next.prev = previous
        entry.prev = first as LinkedEntry
        entry.next = entry.prev.next
        entry.next.prev = entry
        entry.prev.next = entry
        val values = entry.values
        var size: Int
        if (values != null) {
            size = values.size
        } else {
            size = 0
        }
        // Returns null when the key has no pooled values. Otherwise it pops the value that was put
        // last.
        if (size > 0) {
            val pooled = entry.values
            size--
            return pooled.removeAt(size)
        }
        return null
    }

    override fun addObserver(executor: Executor, observer: ValueObserver<Any?>) {
        synchronized(second as HashMap<Any?, Any?>) {
            val observers = second as HashMap<Any?, Any?>
            // Re-adding the same observer deactivates its old entry before the replacement is
            // stored. The queued task receives both entries, and the old one is null for a first
            // registration.
            val previous = observers[observer] as ObserverEntry?
            if (previous != null) {
                previous.active.set(false)
            }
            val replacement = ObserverEntry(executor, observer as LiveObserver)
            observers[observer] = replacement
            ExecutorSource.executor().execute(TripleTask(this, previous, replacement, 2))
            return
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        storeValue(property, value)
    }

    fun getTagsForWorkSpecId(workSpecId: String): ArrayList<String?> {
        // The single placeholder is bound to the work spec id. DISTINCT keeps each tag once.
        val query = RoomQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        query.bindString(1, workSpecId)
        val database: WorkDatabase = first as WorkDatabase_Impl
        // Checks Room's rule about running queries inside a suspending transaction before the
        // query is issued.
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = QueryRunner.query(database, query)
        // The finally block closes the cursor and releases the query even if reading a row throws.
        val list = try {
            val tags = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0))
            }
            tags
        } finally {
            cursor.close()
            query.release()
        }
        return list
    }

    override fun toString(): String {
        when (kind) {
            21 -> {
                // Lists entries from head.next, most recently used first, with each value count.
                // For example, "GroupedLinkedMap( {a:2}, {b:0} )". The trailing ", " is cut, and
                // an empty pool prints "GroupedLinkedMap(  )".
                val builder = StringBuilder("GroupedLinkedMap( ")
                val head = first as LinkedEntry
                var current = head.next
                var hasEntries = false
                while (current != head) {
                    builder.append('{')
                    builder.append(current.key)
                    builder.append(':')
                    val values = current.values
                    builder.append(values?.size ?: 0)
                    builder.append("}, ")
                    current = current.next
                    hasEntries = true
                }
                if (hasEntries) {
                    builder.delete(builder.length - 2, builder.length)
                }
                return builder.append(" )").toString()
            }

            else -> return super.toString()
        }
    }

    fun readValue(property: KProperty<*>): String? {
        // The key lives in first and the preference store in second, which is the kind-1 layout
        // that storeValue also uses.
        return ((second as PreferenceStore).preferences as SharedPreferences).getString(first as String, null)
    }

    // Stores a value under its key, creating the entry at the tail when the key is new.
    fun put(key: Poolable, value: Any?) {
        val entries = second as HashMap<Poolable, LinkedEntry>
        var entry = entries[key]
        // A new key is spliced in just before the head, at the least recently used end, so a key
        // that has only been put is the first one removeLast reaches.
        if (entry == null) {
            entry = LinkedEntry(key)
            entry.prev = entry
            val head = first as LinkedEntry
            entry.prev = head.prev
            entry.next = head
            head.prev = entry
            entry.prev.next = entry
            entries[key] = entry
        } else {
            key.offer()
        }
        // The value list is created lazily. Values are appended and taken from the end, so put(k,
        // a), put(k, b) followed by get(k) returns b.
        if (entry.values == null) {
            entry.values = ArrayList()
        }
        entry.values.add(value)
    }

    /**
     * Expects the kind-19 layout from acquire, with the channel in first and the lock in second.
     * The lock is released before the channel closes. An IOException is logged and swallowed.
     */
    fun releaseAndClose() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
            return
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
            return
        }
    }

    fun tokenFor(id: WorkGenerationalId): StartStopToken? {
        val token: StartStopToken?
        synchronized(second!!) {
            // The lookup runs under the registry monitor held in second.
            token = (first as TokenRegistry).tokenFor(id)
        }
        return token
    }

    fun removeByWorkSpecId(workSpecId: String): List<*> {
        val list: List<*>
        // Removes every token for the work spec in one step under the registry monitor and returns
        // them as a list.
        synchronized(second!!) {
            list = (first as TokenRegistry).removeAll(workSpecId)
        }
        return list
    }

    companion object {

        @JvmStatic
        fun scale(decimal: BigDecimal): BigDecimal {
            return decimal.setScale(4, RoundingMode.HALF_EVEN)
        }

        // Takes an exclusive lock on a file shared between processes; returns null when that fails.
        @JvmStatic
        fun acquire(context: Context): CountViewHolder? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            val failure: Throwable = try {
                // The lock file sits in the app's private files directory. Each process opening it
                // contends for the same lock.
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                // FileChannel.lock blocks until this process holds an exclusive lock on the whole
                // file.
                lock = channel.lock()
                // The result uses kind 19, with the channel in first and the lock in second, which
                // is the layout releaseAndClose expects.
                return CountViewHolder(19, channel, lock)
            } catch (e: IOException) {
                e
            } catch (e: Error) {
                e
            } catch (e: OverlappingFileLockException) {
                e
            }
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", failure)
            // Releases and closes whatever was opened before the failure, ignoring further
            // IOExceptions, so a failed attempt keeps neither the lock nor the channel.
            if (lock != null) {
                try {
                    lock.release()
                } catch (ignored: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (ignored: IOException) {
                }
            }
            return null
        }

        @JvmStatic
        fun bind(view: View): CountViewHolder {
            val layout = view as LinearLayout
            val label = com.bumptech.glide.d_2.x(view, 2131362468) as FontableTextView?
            if (label == null) {
                val resourceName = view.resources.getResourceName(2131362468)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            // Kind 3 keeps the root layout in first and the label in second.
            return CountViewHolder(3, layout, label)
        }

        @JvmStatic
        fun toRadians(decimal: BigDecimal): BigDecimal {
            // Multiplies by π/180 and rounds to four places, so 90 becomes 1.5708.
            return scale(decimal.multiply(BigDecimal.valueOf(0.017453292519943295)))
        }

        // Turns fractional hours into a time on the calendar's day; negative hours fall on the previous day.
        @JvmStatic
        fun toCalendar(hours: BigDecimal?, calendar: Calendar): Calendar? {
            if (hours == null) {
                return null
            }
            var time: BigDecimal = hours
            // Works on a clone, so the caller's calendar is never changed.
            val result = calendar.clone() as Calendar
            var minutes = BigDecimal.ZERO
            // A negative time such as -1.5 becomes 22.5 with the day moved back 24 hours, giving
            // 22:30 on the previous day.
            if (time.compareTo(minutes) == -1) {
                time = time.add(BigDecimal.valueOf(24.0))
                result.add(Calendar.HOUR_OF_DAY, -24)
            }
            // Splits the plain decimal string at the point: 6.75 gives the parts "6" and "75", and
            // 0.75 × 60 = 45 gives 06:45.
            val parts = time.toPlainString().split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var hour = parts[0].toInt()
            val roundedMinutes = BigDecimal("0." + parts[1]).multiply(BigDecimal.valueOf(60L))
                .setScale(0, RoundingMode.HALF_EVEN)
            // Minutes that round to 60 move to the next hour with minute 0. For example, 5.9950
            // gives 59.7 minutes, which rounds to 60, so the result is 6:00.
            if (roundedMinutes.toInt() == 60) {
                hour++
            } else {
                minutes = roundedMinutes
            }
            // An hour of 24 is set as 0 on the same day.
            result.set(Calendar.HOUR_OF_DAY, if (hour == 24) 0 else hour)
            result.set(Calendar.MINUTE, minutes.toInt())
            result.set(Calendar.SECOND, 0)
            result.set(Calendar.MILLISECOND, 0)
            // Seconds and milliseconds are zeroed, and the source calendar's time zone is copied
            // onto the result.
            result.timeZone = calendar.timeZone
            return result
        }

        @JvmStatic
        fun splitterOn(separator: Char): CountViewHolder {
            // Builds a kind-16 splitter: the SplitStrategy around the single-character matcher
            // goes into second, where splitToList reads it, and NoneMatcher goes into first.
            val matcher = SingleCharMatcher(separator)
            return CountViewHolder(16, SplitStrategy(matcher), NoneMatcher.INSTANCE, false)
        }
    }
}
