package app.playback

import C3.p_2
import D1.H_2
import android.content.Context
import android.net.Uri
import android.util.Base64
import app.crypto.CryptoUtils
import app.query.QueryBuilder
import app.registration.RegistrationCodeFragment
import crypto.EncryptedPayload
import crypto.NetworkResponse
import crypto.PlainPayload
import crypto.TurnoverPayload
import crypto.EncryptionMode
import media.L_2
import media.N_2
import media.O_2
import media.P_2
import id.KeyPair
import j3.h_2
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
import l1.w_2
import listeners.PlaybackListener
import media.playback.B_2
import media.playback.Y_2
import w1.A_2

abstract class PlaybackController : PlaybackListener, L_2 {
    /** Holds the state object of the variant chosen by the constructor. */
    @JvmField
    val state: Any?

    constructor(kind: Int) {
        when (kind) {
            3 -> state = ReentrantReadWriteLock()
            4 -> state = AtomicInteger(0)
            5 -> state = O_2()
            6 -> {
                val chars = p_2.a
                state = ArrayDeque<h_2>(20)
            }
            7 -> state = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
            else -> state = HashMap<Any?, Any?>()
        }
    }

    constructor(fragment: RegistrationCodeFragment, callback: RegistrationCodeFragment) {
        state = WeakReference(fragment)
    }

    constructor(context: Context, fileName: String) {
        val sharedPreferences = context.getSharedPreferences(fileName, 0)
        state = sharedPreferences
    }

    constructor(value: H_2?) {
        state = value
    }

    abstract fun clearKeys()

    abstract fun F(mediaItemIndex: Int, positionMs: Long, isRepeatingCurrentItem: Boolean)

    abstract fun onAuthFailed()

    abstract fun createItem(key: Any?): Any?

    abstract suspend fun fetchKey(type: String?): Boolean

    abstract fun getKey(): String?

    abstract fun getKeyId(): String?

    abstract fun onFirstEntry()

    abstract fun onLastEntry()

    abstract fun isEncryptionEnabled(): Boolean

    abstract fun hasCredentials(): Boolean

    override fun A(): Boolean {
        val player = this as B_2
        val timeline: P_2 = player.V()
        return !timeline.p() && timeline.m(player.S(), state as O_2, 0L).a()
    }

    override fun B(): Boolean {
        val player = this as B_2
        val timeline: P_2 = player.V()
        return !timeline.p() && timeline.m(player.S(), state as O_2, 0L).g
    }

    fun lockWrite() {
        (state as ReentrantReadWriteLock).writeLock().lock()
    }

    fun D(key: h_2) {
        @Suppress("UNCHECKED_CAST")
        val pool = state as ArrayDeque<h_2>
        if (pool.size < 20) {
            pool.offer(key)
        }
    }

    override fun G() {
        val player = this as B_2
        if (!player.V().p() && !player.c0()) {
            val timeline: P_2 = player.V()
            val nextIndex: Int
            if (timeline.p()) {
                nextIndex = -1
            } else {
                val currentIndex = player.S()
                player.t0()
                val repeatMode = player.G
                // Repeat mode 1 navigates like repeat off.
                val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                player.t0()
                nextIndex = timeline.e(currentIndex, navigationRepeatMode, player.H)
            }
            if (nextIndex != -1) {
                val nextTimeline: P_2 = player.V()
                val targetIndex: Int
                if (nextTimeline.p()) {
                    targetIndex = -1
                } else {
                    val currentIndex = player.S()
                    player.t0()
                    val repeatMode = player.G
                    val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                    player.t0()
                    targetIndex = nextTimeline.e(currentIndex, navigationRepeatMode, player.H)
                }
                if (targetIndex == -1) {
                    v()
                    return
                }
                if (targetIndex == player.S()) {
                    F(player.S(), -9223372036854775807L, true)
                    return
                }
                F(targetIndex, -9223372036854775807L, false)
                return
            }
            if (A() && z()) {
                F(player.S(), -9223372036854775807L, false)
                return
            }
            v()
            return
        }
        v()
    }

    fun H(seekCommand: Int, offsetMs: Long) {
        val player = this as B_2
        val targetPositionMs = player.T() + offsetMs
        player.t0()
        val durationMs: Long
        if (player.c0()) {
            val playbackInfo: Y_2 = player.k0
            val periodId: A_2 = playbackInfo.b
            val timeline: P_2 = playbackInfo.a
            val periodUid: Any? = periodId.a
            val period: N_2 = player.o
            timeline.g(periodUid, period)
            durationMs = w_2.R(period.a(periodId.b, periodId.c))
        } else {
            durationMs = s()
        }
        val positionMs = Math.max(
            if (durationMs != -9223372036854775807L) Math.min(targetPositionMs, durationMs) else targetPositionMs,
            0L
        )
        F(player.S(), positionMs, false)
    }

    override fun I() {
        val player = this as B_2
        if (!player.V().p() && !player.c0()) {
            val timeline: P_2 = player.V()
            val previousIndex: Int
            if (timeline.p()) {
                previousIndex = -1
            } else {
                val currentIndex = player.S()
                player.t0()
                val repeatMode = player.G
                val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                player.t0()
                previousIndex = timeline.k(currentIndex, navigationRepeatMode, player.H)
            }
            val hasPrevious = previousIndex != -1
            if (A() && !B()) {
                if (hasPrevious) {
                    val previousTimeline: P_2 = player.V()
                    val targetIndex: Int
                    if (previousTimeline.p()) {
                        targetIndex = -1
                    } else {
                        val currentIndex = player.S()
                        player.t0()
                        val repeatMode = player.G
                        val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                        player.t0()
                        targetIndex = previousTimeline.k(currentIndex, navigationRepeatMode, player.H)
                    }
                    if (targetIndex == -1) {
                        v()
                        return
                    }
                    if (targetIndex == player.S()) {
                        F(player.S(), -9223372036854775807L, true)
                        return
                    }
                    F(targetIndex, -9223372036854775807L, false)
                    return
                }
                v()
                return
            }
            if (hasPrevious) {
                val positionMs = player.T()
                player.t0()
                if (positionMs <= player.x) {
                    val previousTimeline: P_2 = player.V()
                    val targetIndex: Int
                    if (previousTimeline.p()) {
                        targetIndex = -1
                    } else {
                        val currentIndex = player.S()
                        player.t0()
                        val repeatMode = player.G
                        val navigationRepeatMode = if (repeatMode == 1) 0 else repeatMode
                        player.t0()
                        targetIndex = previousTimeline.k(currentIndex, navigationRepeatMode, player.H)
                    }
                    if (targetIndex == -1) {
                        v()
                        return
                    }
                    if (targetIndex == player.S()) {
                        F(player.S(), -9223372036854775807L, true)
                        return
                    }
                    F(targetIndex, -9223372036854775807L, false)
                    return
                }
            }
            F(player.S(), 0L, false)
            return
        }
        v()
    }

    fun unlockWrite() {
        (state as ReentrantReadWriteLock).writeLock().unlock()
    }

    /** Adds or removes [entry]; notifies when the set becomes non-empty or empty. */
    fun setEntry(entry: Any?, present: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val entries = state as MutableSet<Any?>
        val size = entries.size
        if (present) {
            entries.add(entry)
            if (size == 0) {
                onFirstEntry()
                return
            }
        } else if (entries.remove(entry) && size == 1) {
            onLastEntry()
        }
    }

    /**
     * Unwraps a server response: strips surrounding "*", then handles the "=", "^=" (URL-encoded),
     * "~=" (encrypted) and "zlib" (compressed) forms recursively.
     */
    fun decodeResponse(_response: String): String? {
        val failures = state as AtomicInteger
        var response = _response
        if (response.startsWith("*") && response.endsWith("*")) {
            response = response.substring(1, response.length - 1)
        }
        if (response.startsWith("=")) {
            val encoded = response.substring(1)
            return decodeResponse(CryptoUtils.decode(encoded))
        }
        if (response.startsWith("^=")) {
            val encoded = response.substring(2)
            if (encoded.length == 0) {
                return encoded
            }
            return Uri.decode(encoded)
        }
        if (!response.startsWith("~=")) {
            if (response.startsWith("zlib")) {
                val parts = response.split("|")
                if (parts.size >= 4) {
                    val bytes = parts[3].toByteArray(Charsets.UTF_8)
                    val compressed = Base64.decode(bytes, 2)
                    val inflater = Inflater()
                    inflater.setInput(compressed)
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
        val key = getKey()
        if (key != null) {
            val encrypted = response.substring(2)
            val decrypted = CryptoUtils.decrypt(key, encrypted)
            if (decrypted != null) {
                failures.set(0)
                return decodeResponse(decrypted)
            }
            onAuthFailed()
            // Drop the keys after three failed decryptions in a row.
            if (failures.incrementAndGet() >= 3) {
                clearKeys()
                failures.set(0)
                return null
            }
        }
        return null
    }

    suspend fun encryptQuery(query: QueryBuilder, mode: EncryptionMode): QueryBuilder {
        if (mode != EncryptionMode.NO) {
            val data = query.toString()
            val typeQuery = query.getParam("type_query")
            val type = typeQuery ?: query.getParam("type")
            val result = encryptData(type, data, mode)
            when (result) {
                is EncryptedPayload -> {
                    val encrypted = QueryBuilder()
                    encrypted.encryption = EncryptionMode.AES
                    encrypted.put("cr_key", result.keyId)
                    encrypted.put("cr_data", result.data)
                    return encrypted
                }
                is TurnoverPayload -> {
                    val turned = QueryBuilder()
                    turned.encryption = EncryptionMode.TURNOVERS
                    turned.put("*", CryptoUtils.turnover(data))
                    return turned
                }
                is PlainPayload -> {}
            }
        }
        query.encryption = EncryptionMode.NO
        return query
    }

    suspend fun encryptData(type: String?, data: String, mode: EncryptionMode): NetworkResponse {
        if (mode != EncryptionMode.AES) {
            if (mode == EncryptionMode.TURNOVERS) {
                val turned = CryptoUtils.turnover(data)
                return TurnoverPayload(turned)
            }
            return PlainPayload(data)
        }
        if (!isEncryptionEnabled()) {
            return PlainPayload(data)
        }
        if (!hasCredentials()) {
            if (!fetchKey(type)) {
                return PlainPayload(data)
            }
        }
        if (!hasCredentials()) {
            return PlainPayload(data)
        }
        val key = getKey()
        val keyId = getKeyId()
        if (key != null) {
            val encrypted = CryptoUtils.encrypt(key, data)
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
        synchronized(items) {
            if (!items.containsKey(key)) {
                val created = createItem(key)
                items.put(key, created)
                return created
            }
            return items.get(key)
        }
    }

    fun getKeyPair(): KeyPair? {
        if (isEncryptionEnabled() && hasCredentials()) {
            val keyId = getKeyId()
            val key = getKey()
            if (keyId != null && key != null) {
                return KeyPair(key, keyId)
            }
        }
        return null
    }

    override fun s(): Long {
        val player = this as B_2
        val timeline: P_2 = player.V()
        if (timeline.p()) {
            return -9223372036854775807L
        }
        return w_2.R(timeline.m(player.S(), state as O_2, 0L).l)
    }

    fun v() {
        (this as B_2).t0()
    }

    override fun y(command: Int): Boolean {
        val player = this as B_2
        player.t0()
        return player.R.a.a.get(command)
    }

    override fun z(): Boolean {
        val player = this as B_2
        val timeline: P_2 = player.V()
        return !timeline.p() && timeline.m(player.S(), state as O_2, 0L).h
    }
}
