package app.playback

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import app.crypto.CryptoUtils
import app.query.QueryBuilder
import app.registration.RegistrationCodeFragment
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import identity.PhoneNumberHintLauncher
import crypto.EncryptedPayload
import crypto.DeliverySpec
import crypto.PlainPayload
import crypto.TurnoverPayload
import crypto.EncryptionMode
import id.KeyPair
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.Inflater
import kotlin.text.Charsets
import listeners.EntrySetListener
import listeners.ItemFactory
import listeners.PlaybackListener

/**
 * Several controllers in one class; the constructor picks the variant and its state. The player
 * variant is a Player, the key-store variant a PlaybackListener, the entry-set variant an
 * EntrySetListener and the item-cache variant an ItemFactory; each is reached through that type.
 */
open class PlaybackController : PhoneNumberHintLauncher {
    /** Holds the state object of the variant chosen by the constructor. */
    @JvmField
    val state: Any?

    constructor(kind: Int) {
        // The kind selects the state: 3 gives the read-write lock used by lockWrite and
        // unlockWrite, and 4 gives the failure counter used by decodeResponse. 5 gives the
        // Timeline.Window reused by the player queries, and 6 gives the pool of at most 20 used by
        // D. 7 gives the identity set used by setEntry. Any other kind, 0 included, gives the
        // HashMap that getItem caches into.
        when (kind) {
            3 -> state = ReentrantReadWriteLock()
            4 -> state = AtomicInteger(0)
            5 -> state = Timeline.Window()
            6 -> state = ArrayDeque<Any>(20)
            // The set compares by identity, so two distinct objects that are equal() both count as
            // separate entries in setEntry.
            7 -> state = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            else -> state = HashMap<Any?, Any?>()
        }
    }

    /**
     * The fragment is held only weakly, so the controller does not keep it alive; the second
     * argument is not stored.
     */
    constructor(fragment: RegistrationCodeFragment, callback: RegistrationCodeFragment) {
        state = WeakReference(fragment)
    }

    constructor(context: Context, fileName: String) {
        // MODE_PRIVATE limits the file to the calling app; the controller keeps the
        // SharedPreferences object itself, so later reads see later writes.
        val sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        state = sharedPreferences
    }

    /**
     * Any object becomes the state; the getters and methods that cast it decide which variant it
     * must be, and a mismatch throws ClassCastException.
     */
    constructor(value: Any?) {
        state = value
    }

    /** The preferences file a controller opened on one keeps its values in. */
    val preferences: SharedPreferences
        get() = state as SharedPreferences

    /**
     * This is the same object as preferences, and it only works on a controller built from a
     * Context.
     */
    val store: SharedPreferences
        get() = preferences

    /** The weak reference to its fragment that a controller made for a fragment holds. */
    val fragmentRef: Any?
        get() = state

    /** The phone hint launcher of the fragment a controller made for a fragment holds. */
    override val intentLauncher: ActivityResultLauncher<IntentSenderRequest>
        get() = ((state as WeakReference<*>).get() as PhoneNumberHintLauncher).intentLauncher

    /** Seeks the player to the item's position; C.TIME_UNSET means the item's default position. */
    fun F(mediaItemIndex: Int, positionMs: Long, isRepeatingCurrentItem: Boolean) {
        // The controller casts itself to Player, so the player methods work only in a subclass
        // that also implements Player. Example: F(2, C.TIME_UNSET, false) seeks to the default
        // position of item 2, while F(2, 5000, false) seeks to 5 s into it.
        val player = this as Player
        if (positionMs == C.TIME_UNSET) {
            player.seekToDefaultPosition(mediaItemIndex)
        } else {
            player.seekTo(mediaItemIndex, positionMs)
        }
    }

    /**
     * Returns true only for a non-empty timeline whose current window is live. getWindow fills the
     * shared Window held in state, so this needs kind 5, and each call overwrites the previous
     * result.
     */
    fun A(): Boolean {
        val player = this as Player
        val timeline: Timeline = player.currentTimeline
        return !timeline.isEmpty && timeline.getWindow(player.currentMediaItemIndex, state as Timeline.Window).isLive
    }

    fun B(): Boolean {
        val player = this as Player
        val timeline: Timeline = player.currentTimeline
        return !timeline.isEmpty && timeline.getWindow(player.currentMediaItemIndex, state as Timeline.Window).isSeekable
    }

    /**
     * Pairs with unlockWrite; because the lock is reentrant, a thread that locks twice must unlock
     * twice.
     */
    fun lockWrite() {
        (state as ReentrantReadWriteLock).writeLock().lock()
    }

    /**
     * Returns a key to the bounded pool; once the pool holds 20, further keys are dropped instead
     * of growing the deque.
     */
    fun D(key: Any) {
        @Suppress("UNCHECKED_CAST")
        val pool = state as ArrayDeque<Any>
        if (pool.size < 20) {
            pool.offer(key)
        }
    }

    /**
     * Moves to the next item. During an ad or with an empty timeline, it only runs the thread
     * check. Otherwise the next index is -1 when there is none, for example on the last item with
     * repeat off and shuffle off.
     */
    fun G() {
        val player = this as Player
        if (!player.currentTimeline.isEmpty && !player.isPlayingAd) {
            val timeline: Timeline = player.currentTimeline
            val nextIndex: Int
            if (timeline.isEmpty) {
                nextIndex = -1
            } else {
                val currentIndex = player.currentMediaItemIndex
                v()
                val repeatMode = player.repeatMode
                // Repeat mode 1 navigates like repeat off.
                val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                v()
                // With shuffle on, getNextWindowIndex follows the shuffle order, so "next" means
                // the next item in playback order, not in list position.
                nextIndex = timeline.getNextWindowIndex(currentIndex, navigationRepeatMode, player.shuffleModeEnabled)
            }
            // The target is computed again from a fresh read of the timeline; if that gives -1,
            // the call ends after the thread check.
            if (nextIndex != -1) {
                val nextTimeline: Timeline = player.currentTimeline
                val targetIndex: Int
                if (nextTimeline.isEmpty) {
                    targetIndex = -1
                } else {
                    val currentIndex = player.currentMediaItemIndex
                    v()
                    val repeatMode = player.repeatMode
                    val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                    v()
                    targetIndex = nextTimeline.getNextWindowIndex(currentIndex, navigationRepeatMode, player.shuffleModeEnabled)
                }
                if (targetIndex == -1) {
                    v()
                    return
                }
                // If navigation wraps back onto the same item, for example a one-item list with
                // repeat all, that item restarts at its default position.
                if (targetIndex == player.currentMediaItemIndex) {
                    F(player.currentMediaItemIndex, -9223372036854775807L, true)
                    return
                }
                F(targetIndex, -9223372036854775807L, false)
                return
            }
            // With no next item, a live, dynamic window is sought back to its default position; in
            // every other case nothing moves.
            if (A() && z()) {
                F(player.currentMediaItemIndex, -9223372036854775807L, false)
                return
            }
            v()
            return
        }
        v()
    }

    /**
     * seekCommand is not read. Example: at 10 000 ms with an offset of 15 000 and a duration of 20
     * 000, the target 25 000 is clamped to 20 000; with an offset of -15 000, the target -5 000 is
     * raised to 0.
     */
    fun H(seekCommand: Int, offsetMs: Long) {
        val player = this as Player
        val targetPositionMs = player.currentPosition + offsetMs
        v()
        val durationMs: Long
        if (player.isPlayingAd) {
            // While an ad plays, the duration is the ad's.
            durationMs = player.duration
        } else {
            // s() gives C.TIME_UNSET for an empty timeline, and the window's own duration may also
            // be unset; in either case there is no upper clamp, only the lower bound of 0.
            durationMs = s()
        }
        val positionMs = Math.max(
            if (durationMs != -9223372036854775807L) Math.min(targetPositionMs, durationMs) else targetPositionMs,
            0L
        )
        F(player.currentMediaItemIndex, positionMs, false)
    }

    /**
     * Moves to the previous item, with the same guards as G. For a live window that cannot be
     * sought, it can only jump to a previous item or do nothing. Otherwise it jumps back only near
     * the start of the item, and else restarts the current item.
     */
    fun I() {
        val player = this as Player
        if (!player.currentTimeline.isEmpty && !player.isPlayingAd) {
            val timeline: Timeline = player.currentTimeline
            val previousIndex: Int
            if (timeline.isEmpty) {
                previousIndex = -1
            } else {
                val currentIndex = player.currentMediaItemIndex
                v()
                val repeatMode = player.repeatMode
                val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                v()
                previousIndex = timeline.getPreviousWindowIndex(currentIndex, navigationRepeatMode, player.shuffleModeEnabled)
            }
            val hasPrevious = previousIndex != -1
            if (A() && !B()) {
                if (hasPrevious) {
                    val previousTimeline: Timeline = player.currentTimeline
                    val targetIndex: Int
                    if (previousTimeline.isEmpty) {
                        targetIndex = -1
                    } else {
                        val currentIndex = player.currentMediaItemIndex
                        v()
                        val repeatMode = player.repeatMode
                        val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                        v()
                        targetIndex = previousTimeline.getPreviousWindowIndex(currentIndex, navigationRepeatMode, player.shuffleModeEnabled)
                    }
                    if (targetIndex == -1) {
                        v()
                        return
                    }
                    if (targetIndex == player.currentMediaItemIndex) {
                        F(player.currentMediaItemIndex, -9223372036854775807L, true)
                        return
                    }
                    F(targetIndex, -9223372036854775807L, false)
                    return
                }
                v()
                return
            }
            if (hasPrevious) {
                val positionMs = player.currentPosition
                v()
                // Example: with maxSeekToPreviousPosition 3 000, a position of 2 500 ms goes to
                // the previous item, while 8 000 ms falls through and restarts the current item at
                // 0.
                if (positionMs <= player.maxSeekToPreviousPosition) {
                    val previousTimeline: Timeline = player.currentTimeline
                    val targetIndex: Int
                    if (previousTimeline.isEmpty) {
                        targetIndex = -1
                    } else {
                        val currentIndex = player.currentMediaItemIndex
                        v()
                        val repeatMode = player.repeatMode
                        val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                        v()
                        targetIndex = previousTimeline.getPreviousWindowIndex(currentIndex, navigationRepeatMode, player.shuffleModeEnabled)
                    }
                    if (targetIndex == -1) {
                        v()
                        return
                    }
                    if (targetIndex == player.currentMediaItemIndex) {
                        F(player.currentMediaItemIndex, -9223372036854775807L, true)
                        return
                    }
                    F(targetIndex, -9223372036854775807L, false)
                    return
                }
            }
            // This is reached when there is no previous item or the position is past the
            // threshold. It uses position 0, not the default position, so a live item is not sent
            // to its live edge.
            F(player.currentMediaItemIndex, 0L, false)
            return
        }
        v()
    }

    /**
     * Only the thread holding the write lock may call this; ReentrantReadWriteLock throws
     * IllegalMonitorStateException for any other thread.
     */
    fun unlockWrite() {
        (state as ReentrantReadWriteLock).writeLock().unlock()
    }

    /** Adds or removes [entry]; notifies when the set becomes non-empty or empty. */
    fun setEntry(entry: Any?, present: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val entries = state as MutableSet<Any?>
        // The size is read before the change, so the callbacks fire only on the transitions from
        // empty to non-empty and from one entry to none.
        val size = entries.size
        if (present) {
            entries.add(entry)
            // An add to a set that was empty always grows it, so onFirstEntry fires once per
            // transition. Adding an object that is already present to a non-empty set fires
            // nothing.
            if (size == 0) {
                (this as EntrySetListener).onFirstEntry()
                return
            }
        } else if (entries.remove(entry) && size == 1) {
            (this as EntrySetListener).onLastEntry()
        }
    }

    /**
     * Unwraps a server response: strips surrounding "*", then handles the "=", "^=" (URL-encoded),
     * "~=" (encrypted) and "zlib" (compressed) forms recursively.
     */
    fun decodeResponse(_response: String): String? {
        // The counter is shared by all calls on this controller and counts failed decryptions in a
        // row across responses.
        val failures = state as AtomicInteger
        val keys = this as PlaybackListener
        var response = _response
        if (response.startsWith("*") && response.endsWith("*")) {
            response = response.substring(1, response.length - 1)
        }
        // The decoded text is passed back into this method, so nested wrappings are removed one
        // layer per call.
        if (response.startsWith("=")) {
            val encoded = response.substring(1)
            return decodeResponse(CryptoUtils.decodeText(encoded))
        }
        // This form ends the recursion: the Uri.decode output is returned as is, and an empty
        // remainder is returned without decoding.
        if (response.startsWith("^=")) {
            val encoded = response.substring(2)
            if (encoded.length == 0) {
                return encoded
            }
            return Uri.decode(encoded)
        }
        // Text without the "~=" prefix, including a zlib string with fewer than four "|" parts, is
        // returned unchanged.
        if (!response.startsWith("~=")) {
            if (response.startsWith("zlib")) {
                // Only the fourth "|" part carries data. It is Base64 decoded with flag 2
                // (NO_WRAP) and then inflated as zlib; for example, "zlib|a|b|payload" inflates
                // only payload.
                val parts = response.split("|")
                if (parts.size >= 4) {
                    val bytes = parts[3].toByteArray(Charsets.UTF_8)
                    val compressed = Base64.decode(bytes, 2)
                    val inflater = Inflater()
                    inflater.setInput(compressed)
                    // The output stream starts at the compressed size and grows as needed, while
                    // the inflater writes in 1024-byte chunks.
                    val stream = ByteArrayOutputStream(compressed.size)
                    val buffer = ByteArray(1024)
                    while (!inflater.finished()) {
                        val count = inflater.inflate(buffer)
                        // Stop on truncated data instead of looping forever.
                        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                            break
                        }
                        stream.write(buffer, 0, count)
                    }
                    stream.close()
                    var inflated: String? = null
                    try {
                        inflated = stream.toString("UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                    }
                    if (inflated != null) {
                        return decodeResponse(inflated)
                    }
                    return null
                }
            }
            return response
        }
        // For the "~=" form with no key, the result is null and the failure counter is left
        // untouched.
        val key = keys.getKey()
        if (key != null) {
            val encrypted = response.substring(2)
            val decrypted = CryptoUtils.decryptBase64(key, encrypted)
            if (decrypted != null) {
                // A success resets the count, so only consecutive failures count toward the limit
                // of three.
                failures.set(0)
                return decodeResponse(decrypted)
            }
            // onAuthFailed runs on every failed decryption, the third included, before the limit
            // check clears the keys.
            keys.onAuthFailed()
            // Drop the keys after three failed decryptions in a row.
            if (failures.incrementAndGet() >= 3) {
                keys.clearKeys()
                failures.set(0)
                return null
            }
        }
        return null
    }

    /**
     * With NO, the query is returned as is. Otherwise encryptData decides: AES yields a new query
     * holding only cr_key and cr_data, and TURNOVERS yields a new query with the text under "*". A
     * plain result falls through to the original query, marked NO.
     */
    suspend fun encryptQuery(query: QueryBuilder, mode: EncryptionMode): QueryBuilder {
        if (mode != EncryptionMode.NO) {
            val data = query.toString()
            val typeQuery = query.getParam("type_query")
            // type_query takes precedence over type; if both are missing, null is passed on to
            // fetchKey.
            val type = typeQuery ?: query.getParam("type")
            val result = encryptData(type, data, mode)
            when (result) {
                is EncryptedPayload -> {
                    val encrypted = QueryBuilder()
                    encrypted.encryption = EncryptionMode.AES
                    encrypted.putString("cr_key", result.encKeyId)
                    encrypted.putString("cr_data", result.data)
                    return encrypted
                }
                is TurnoverPayload -> {
                    val turned = QueryBuilder()
                    turned.encryption = EncryptionMode.TURNOVERS
                    turned.putString("*", result.data)
                    return turned
                }
                is PlainPayload -> {}
            }
        }
        // This is also reached when encryption was requested but not applied, so the encryption
        // field shows what was actually sent.
        query.encryption = EncryptionMode.NO
        return query
    }

    /**
     * TURNOVERS only re-encodes the text through CryptoUtils.encodeText. AES needs encryption
     * enabled and credentials, and fetches a key for the type once if there are none. Every
     * failure returns PlainPayload instead of throwing.
     */
    suspend fun encryptData(type: String?, data: String, mode: EncryptionMode): DeliverySpec {
        val keys = this as PlaybackListener
        if (mode != EncryptionMode.AES) {
            if (mode == EncryptionMode.TURNOVERS) {
                val turned = CryptoUtils.encodeText(data)
                return TurnoverPayload(turned)
            }
            return PlainPayload(data)
        }
        if (!keys.isEncryptionEnabled()) {
            return PlainPayload(data)
        }
        if (!keys.hasCredentials()) {
            if (!keys.fetchKey(type)) {
                return PlainPayload(data)
            }
        }
        // Credentials are checked again after the fetch, so a fetch that reports success but
        // leaves none still ends in plain data.
        if (!keys.hasCredentials()) {
            return PlainPayload(data)
        }
        val key = keys.getKey()
        val keyId = keys.getKeyId()
        if (key != null) {
            val encrypted = CryptoUtils.encryptBase64(key, data)
            // The ciphertext and the key id are both required, because encryptQuery sends the id
            // under cr_key next to the data.
            if (encrypted != null && keyId != null) {
                return EncryptedPayload(encrypted, keyId, key)
            }
        }
        return PlainPayload(data)
    }

    /** Returns the cached item for [key], creating and storing it on first use. */
    fun getItem(key: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val items = state as HashMap<Any?, Any?>
        // Locking the map means two callers asking for the same key get a single created item.
        // createItem runs while the lock is held, so it blocks every other lookup meanwhile.
        // containsKey makes even a null result cached rather than recreated.
        synchronized(items) {
            if (!items.containsKey(key)) {
                val created = (this as ItemFactory).createItem(key)
                items.put(key, created)
                return created
            }
            return items.get(key)
        }
    }

    /**
     * The key and its id are returned only together; disabled encryption, missing credentials or
     * either part being null gives null.
     */
    fun getKeyPair(): KeyPair? {
        val keys = this as PlaybackListener
        if (keys.isEncryptionEnabled() && keys.hasCredentials()) {
            val keyId = keys.getKeyId()
            val key = keys.getKey()
            if (keyId != null && key != null) {
                return KeyPair(key, keyId)
            }
        }
        return null
    }

    /**
     * Returns the duration in ms of the current window, read through the shared Window, or
     * C.TIME_UNSET for an empty timeline; H uses it as the upper limit outside ads.
     */
    fun s(): Long {
        val player = this as Player
        val timeline: Timeline = player.currentTimeline
        if (timeline.isEmpty) {
            return -9223372036854775807L
        }
        return timeline.getWindow(player.currentMediaItemIndex, state as Timeline.Window).durationMs
    }

    /** Player calls are only allowed on the player's application thread. */
    fun v() {
        check(Looper.myLooper() == (this as Player).applicationLooper) {
            "Player is accessed on the wrong thread"
        }
    }

    /**
     * Works like player.isCommandAvailable for a Player.COMMAND_* value, but only after the thread
     * check passes.
     */
    fun y(command: Int): Boolean {
        val player = this as Player
        v()
        return player.isCommandAvailable(command)
    }

    /**
     * Reports whether the current window is dynamic, that is, its content can still change; G
     * combines it with A to decide whether to return to the default position.
     */
    fun z(): Boolean {
        val player = this as Player
        val timeline: Timeline = player.currentTimeline
        return !timeline.isEmpty && timeline.getWindow(player.currentMediaItemIndex, state as Timeline.Window).isDynamic
    }
}
