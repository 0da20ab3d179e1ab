package ru.seltetia.android.pult.ui.activity

import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.KeyEvent
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.media3.ui.PlayerView

import com.bumptech.glide.d_2

import G.f_2

import androidx.core.view.WindowCompat

import app.base.BaseActivity

import app.di2.QrPayUtils

import app.ui.callbacks.ActionRunnable
import app.ui.callbacks.InsetsPaddingListener
import callbacks.PlayerErrorProvider
import app.ui.callbacks.ViewActionListener

import media.A_2
import media.C_2
import media.F_2
import media.G_2
import media.H_2
import media.I_2
import media.J
import media.K_2
import media.O_2
import media.V_2
import media.X_2
import media.b0_2
import media.u_2
import media.v_2
import media.w_2
import media.y_2
import media.z_2

import app.media.bundle.c_2

import m5.j_2

import media.playback.B_2
import media.playback.d0_2
import media.playback.k_2
import media.playback.o_2

import w1.Z_2

import z1.b_2

import java.util.Collections
import java.util.Objects
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays one video taken from the launching intent. Finishes when there is no usable URI and when
 * the player reports state 4.
 */
class VideoPlayerActivity : BaseActivity(3), J {

    lateinit var binding: QrPayUtils

    var player: B_2? = null

    lateinit var videoUri: Uri

    override fun C3(value: F_2?) {}

    override fun D6(value: X_2?) {}

    override fun E6(value: I_2?) {}

    override fun H1(value: A_2?) {}

    override fun H2(value: Boolean) {}

    override fun H3(value: c_2?) {}

    override fun I6(value: Int) {}

    override fun J3(value: C_2?) {}

    override fun N3(value: Int) {}

    override fun N7() {}

    override fun O9() {}

    override fun R0(value: b0_2?) {}

    override fun S9(first: Int, second: Int) {}

    override fun Sa(value: V_2?) {}

    override fun T4(value: Boolean) {}

    override fun T7(value: Boolean) {}

    override fun Y7(value: Int, first: K_2?, second: K_2?) {}

    override fun a4(value: G_2?) {}

    override fun b8(list: List<*>?) {}

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The PlayerView sees each key event first. Only events it doesn't consume fall through to
        // the default activity handling.
        return (binding.firstView as PlayerView).dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    override fun i1(value: Int) {}

    override fun i4(state: Int) {
        // State 4: playback has ended
        if (state == 4) {
            finish()
        }
    }

    override fun j8(value: Int, flag: Boolean) {}

    override fun k8(item: y_2?, value: Int) {}

    override fun lb(value: Boolean) {}

    override fun m3(value: H_2?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // "extra_uri" takes precedence. "extra_url" is used only when no URI extra is present and
        // the string is non-empty.
        val uri = C.c_2.s(intent, "extra_uri", Uri::class.java) as Uri?
        val url = intent.getStringExtra("extra_url")
        if (uri != null) {
            videoUri = uri
        } else if (!url.isNullOrEmpty()) {
            // The return inside the inline onFailure leaves onCreate, so a URL that fails to parse
            // skips the layout entirely.
            runCatching {
                videoUri = url.toUri()
            }.onFailure {
                finish()
                return
            }
        } else {
            finish()
            return
        }
        val view = layoutInflater.inflate(2131558486, null, false)
        // id is moved forward before each lookup, so the exception below names the first required
        // view that is absent.
        var id = 2131362484
        val playerView = d_2.x(view, 2131362484) as PlayerView?
        if (playerView != null) {
            id = 2131362843
            val imageView = d_2.x(view, 2131362843) as ImageView?
            if (imageView != null) {
                val layout = view as ConstraintLayout
                binding = QrPayUtils(layout, playerView, imageView, 5)
                setContentView(layout)
                (binding.firstView as PlayerView).setErrorMessageProvider(PlayerErrorProvider(this))
                (binding.firstView as PlayerView).requestFocus()
                (binding.firstView as PlayerView).setUseController(false)
                (binding.secondView as ImageView).setOnClickListener(ViewActionListener(this, 7))
                f_2.p(binding.root as ConstraintLayout, InsetsPaddingListener(this, 19))
                return
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    public override fun onPause() {
        super.onPause()

        // At API 23 and below, the player lives from onResume to onPause. Above 23, it lives from
        // onStart to onStop, so it keeps playing while the activity is visible but paused, as in
        // multi-window.
        if (Build.VERSION.SDK_INT <= 23) {
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onPause()
            }
            releasePlayer()
        }
    }

    public override fun onResume() {
        super.onResume()

        // The player == null test also rebuilds the player here on newer APIs if none exists. When
        // onStart has already built one, nothing is rebuilt.
        if (Build.VERSION.SDK_INT <= 23 || player == null) {
            initializePlayer()
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onResume()
            }
        }
    }

    public override fun onStart() {
        super.onStart()

        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer()
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onResume()
            }
        }
    }

    public override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT > 23) {
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onPause()
            }
            releasePlayer()
        }
    }

    override fun s3(value: Int, flag: Boolean) {}

    override fun s9(value: F_2?) {}

    /**
     * A new player is built only while player is null. h0() at the end runs on every call,
     * including when a player already existed.
     */
    fun initializePlayer() {
        if (player == null) {
            val redererBuilder = o_2(this)
            val renderersFactory = k_2(this)
            renderersFactory.c = true
            l1.a_2.j(!redererBuilder.u)
            redererBuilder.c = p1.c_2(renderersFactory, 1)
            l1.a_2.j(!redererBuilder.u)
            redererBuilder.u = true
            val exoPlayer = B_2(redererBuilder)
            player = exoPlayer

            // Media item for the video uri
            val uri = videoUri
            val clippingBuilder = D1.s_2()
            val emptyHeaders = X4.J.b
            val emptyList = X4.b0_2.e
            val streamKeys: List<*> = Collections.EMPTY_LIST
            val subtitles = X4.b0_2.e
            val liveBuilder = i1.t_2()
            val requestMetadata = w_2.a
            val localConfiguration = if (uri != null) v_2(uri, null, null, streamKeys, subtitles, -9223372036854775807L) else null
            val mediaItems = X4.J.z(y_2("", i1.s_2(clippingBuilder), localConfiguration, u_2(liveBuilder), A_2.B, requestMetadata))

            // Replace the playlist with the new media sources
            exoPlayer.t0()
            val mediaSources = ArrayList<Any?>()
            for (i in 0 until mediaItems.d) {
                val item = mediaItems.get(i) as y_2
                mediaSources.add(exoPlayer.r.a(item))
            }
            exoPlayer.t0()
            val playlist = exoPlayer.p
            // This is the index where new sources are inserted in the non-empty branch, which is
            // the end of the current playlist.
            val min = Math.min(Int.MAX_VALUE, playlist.size)
            val empty = playlist.isEmpty()
            val internalPlayer = exoPlayer.l
            // An empty playlist takes the new sources with a fresh start position. A non-empty
            // playlist gets them appended at index min, and the current position is kept.
            if (empty) {
                // When l0 is -1, the saved window and position are discarded and replaced from the
                // new timeline below.
                val resetToDefault = exoPlayer.l0 == -1
                exoPlayer.t0()
                var startWindowIndex = exoPlayer.X(exoPlayer.k0)
                var startPositionMs = exoPlayer.T()
                exoPlayer.I++
                if (!playlist.isEmpty()) {
                    val size = playlist.size
                    for (index in size - 1 downTo 0) {
                        playlist.removeAt(index)
                    }
                    val shuffleOrder = exoPlayer.P
                    val oldIndices = shuffleOrder.b
                    val newIndices = IntArray(oldIndices.size - size)
                    var removed = 0
                    // Indices below size belong to removed entries and are dropped. Higher ones
                    // shift down by size, and negative ones are kept as they are. Example:
                    // [2,0,3,1] with size 2 gives [0,1].
                    for (position in oldIndices.indices) {
                        var index = oldIndices[position]
                        if (index >= 0 && index < size) {
                            removed++
                        } else {
                            val target = position - removed
                            if (index >= 0) {
                                index -= size
                            }
                            newIndices[target] = index
                        }
                    }
                    // The new order is seeded from the old order's random, so successive shuffles
                    // come from one seed chain.
                    exoPlayer.P = Z_2(newIndices, Random(shuffleOrder.a.nextLong()))
                }
                val holders = exoPlayer.L(mediaSources, 0)
                val timeline = d0_2(playlist, exoPlayer.P)
                val timelineEmpty = timeline.p()
                val windowCount = timeline.d
                if (!timelineEmpty && -1 >= windowCount) {
                    throw Y7.o_2()
                }
                if (resetToDefault) {
                    startWindowIndex = timeline.a(exoPlayer.H)
                    startPositionMs = -9223372036854775807L
                }
                val playbackInfo = exoPlayer.e0(exoPlayer.k0, timeline, exoPlayer.f0(timeline, startWindowIndex, startPositionMs))
                var state = playbackInfo.e
                // A start window outside the timeline jumps straight to state 4, the same value i4
                // finishes the activity on. State 1 is left unchanged.
                if (startWindowIndex != -1 && state != 1) {
                    state = if (!timeline.p() && startWindowIndex < windowCount) 2 else 4
                }
                val newPlaybackInfo = B_2.d0(playbackInfo, state)
                val startPositionUs = l1.w_2.H(startPositionMs)
                val shuffleOrder = exoPlayer.P
                internalPlayer.h.a(17, media.playback.E_2(holders, shuffleOrder, startWindowIndex, startPositionUs)).b()
                exoPlayer.r0(
                    newPlaybackInfo,
                    0,
                    !exoPlayer.k0.b.a.equals(newPlaybackInfo.b.a) && !exoPlayer.k0.a.p(),
                    4,
                    exoPlayer.U(newPlaybackInfo),
                    -1,
                    false
                )
            } else {
                val currentInfo = exoPlayer.k0
                val oldTimeline = currentInfo.a
                exoPlayer.I++
                val holders = exoPlayer.L(mediaSources, min)
                val timeline = d0_2(playlist, exoPlayer.P)
                val windowIndex = exoPlayer.X(currentInfo)
                val positionMs = exoPlayer.P(currentInfo)
                var pair: Pair<*, *>
                // If the current period is missing from the new timeline, a replacement window is
                // searched for. When none is found, the window index becomes -1.
                if (!oldTimeline.p() && !timeline.p()) {
                    val window = exoPlayer.a as O_2
                    pair = oldTimeline.i(window, exoPlayer.o, windowIndex, l1.w_2.H(positionMs))
                    val first = pair.first
                    if (timeline.b(first) == -1) {
                        val newWindowIndex = media.playback.H_2.T(window, exoPlayer.o, exoPlayer.G, exoPlayer.H, first, oldTimeline, timeline)
                        if (newWindowIndex != -1) {
                            timeline.m(newWindowIndex, window, 0L)
                            pair = exoPlayer.f0(timeline, newWindowIndex, l1.w_2.R(window.k))
                        } else {
                            pair = exoPlayer.f0(timeline, -1, -9223372036854775807L)
                        }
                    }
                } else {
                    // Going from content to an empty timeline resets the window and position.
                    // Otherwise the current ones are kept.
                    val cleared = !oldTimeline.p() && timeline.p()
                    pair = exoPlayer.f0(timeline, if (!cleared) windowIndex else -1, if (cleared) -9223372036854775807L else positionMs)
                }
                val playbackInfo = exoPlayer.e0(currentInfo, timeline, pair)
                val shuffleOrder = exoPlayer.P
                val handler = internalPlayer.h
                val message = media.playback.E_2(holders, shuffleOrder, -1, -9223372036854775807L)
                val handlerMessage = l1.t_2.b()
                handlerMessage.a = handler.a.obtainMessage(18, min, 0, message)
                handlerMessage.b()
                exoPlayer.r0(playbackInfo, 0, false, 5, -9223372036854775807L, -1, false)
            }

            player?.let { current ->
                val eventLogger = A1.a_2()
                current.s.f.a(eventLogger)
            }

            // Default audio attributes with audio focus handling
            player?.let { current ->
                val attributes = i1.d_2.b
                val listeners = current.m
                current.t0()
                // releasePlayer sets h0 to true, so attributes are only applied to a player that
                // hasn't been released.
                if (!current.h0) {
                    // Listeners get event 20 only on an actual change. The internal message 31 is
                    // sent every time.
                    if (!Objects.equals(current.b0, attributes)) {
                        current.b0 = attributes
                        current.k0(1, 3, attributes)
                        listeners.c(20, j_2(6))
                    }
                    val internal = current.l
                    val newAttributes = current.b0
                    val handler = internal.h
                    val handlerMessage = l1.t_2.b()
                    handlerMessage.a = handler.a.obtainMessage(31, 1, 0, newAttributes)
                    handlerMessage.b()
                    listeners.b()
                }
            }

            player?.let { current ->
                current.t0()
                current.q0(1, true)
            }

            player?.let { current ->
                current.m.a(this)
            }

            (binding.firstView as PlayerView).player = player
        }

        player?.h0()
    }

    /**
     * Does nothing when no player exists. Afterwards player is null and the view is detached, so
     * the next initializePlayer builds a fresh one.
     */
    fun releasePlayer() {
        val current = player
        if (current != null) {
            val builder = StringBuilder("Release ")
                .append(Integer.toHexString(System.identityHashCode(current))).append(" [AndroidXMedia3/1.8.0] [")
                .append(l1.w_2.a_3).append("] [")
            val registeredModules = z_2.a
            // The module list is read while holding the z_2 class lock.
            val modules = synchronized(z_2::class.java) {
                z_2.b
            }
            l1.a_2.t("ExoPlayerImpl", builder.append(modules).append("]").toString())
            current.t0()
            current.B.s()
            current.C.m(false)
            current.D.m(false)
            val internal = current.l
            val released: Boolean
            // H is set before message 7 is posted, so a repeated call doesn't post it again. If
            // the thread has already died, the player counts as released.
            if (!internal.H && internal.j.thread.isAlive) {
                internal.H = true
                val condition = l1.e_2(internal.p)
                internal.h.a(7, condition).b()
                released = condition.c(internal.u)
            } else {
                released = true
            }
            if (!released) {
                current.m.e(10, j_2(4))
            }
            current.m.d()
            // A null token removes every pending callback and message on this handler.
            current.j.a.removeCallbacksAndMessages(null)
            val bandwidthMeter = current.u
            val analytics = current.s
            @Suppress("UNCHECKED_CAST")
            val listeners = (bandwidthMeter as z1.f_2).c.a as CopyOnWriteArrayList<b_2>
            // The CopyOnWriteArrayList iterator works on a snapshot, so removing entries inside
            // the loop is allowed. Only entries whose b is this exact analytics instance are
            // removed.
            for (listener in listeners) {
                if (listener.b === analytics) {
                    listener.c = true
                    listeners.remove(listener)
                }
            }
            val playbackInfo = current.k0
            if (playbackInfo.p) {
                current.k0 = playbackInfo.a()
            }
            // Each step here reads the k0 written by the one before it: state set to 1, then c(b),
            // then q copied from s, then r zeroed.
            val idleInfo = B_2.d0(current.k0, 1)
            current.k0 = idleInfo
            val resetInfo = idleInfo.c(idleInfo.b)
            current.k0 = resetInfo
            resetInfo.q = resetInfo.s
            current.k0.r = 0L
            val analyticsCollector = current.s
            val handler = analyticsCollector.h
            l1.a_2.k(handler)
            handler.c(ActionRunnable(analyticsCollector, 7))
            current.j0()
            val surface = current.U
            // The surface is dropped after release so the player holds no reference to it.
            if (surface != null) {
                surface.release()
                current.U = null
            }
            current.d0 = c_2.c
            current.h0 = true
            player = null
            (binding.firstView as PlayerView).player = null
        }
    }

    override fun z7(value: Int) {}
}
