/*
 * Plays one video full screen in a PlayerView with its built-in controller hidden, and closes the
 * screen when playback ends. The video comes from the launching intent, as either a Uri or a URL
 * string. onCreate resolves videoUri and binds the layout. The lifecycle callbacks then build the
 * ExoPlayer through initializePlayer and release it through releasePlayer: in onResume/onPause on
 * API 23 and below, and in onStart/onStop above it. The activity is registered as the player's
 * listener, so the player's end-of-playback state reaches onPlaybackStateChanged.
 */
package ru.seltetia.android.pult.ui.activity

import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.ui.PlayerView

import com.bumptech.glide.d_2

import G.f_2

import androidx.core.view.WindowCompat

import app.base.BaseActivity

import app.di2.QrPayUtils

import app.dispatch.AndroidCompatUtils

import app.ui.callbacks.InsetsPaddingListener
import callbacks.PlayerErrorProvider
import app.ui.callbacks.ViewActionListener


class VideoPlayerActivity : BaseActivity(3), Player.Listener {

    /**
     * Holds the root layout and the two views found in onCreate: firstView is the PlayerView and
     * secondView the ImageView, and each use casts them back to those types.
     */
    lateinit var binding: QrPayUtils

    /**
     * Null before the first initializePlayer and after each releasePlayer; initializePlayer builds
     * a new instance only while this is null.
     */
    var player: ExoPlayer? = null

    /**
     * Assigned once in onCreate before any player exists; initializePlayer reads it for the media
     * item.
     */
    lateinit var videoUri: Uri

    /**
     * Of the Player.Listener callbacks here, only onPlaybackStateChanged does anything; the others
     * are empty overrides.
     */
    override fun onPlayerError(error: PlaybackException) {}

    override fun onTracksChanged(tracks: Tracks) {}

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}

    override fun onIsLoadingChanged(isLoading: Boolean) {}

    override fun onCues(cueGroup: CueGroup) {}

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onRenderedFirstFrame() {}

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}

    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    override fun onVideoSizeChanged(videoSize: VideoSize) {}

    override fun onIsPlayingChanged(isPlaying: Boolean) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}

    @Deprecated("Deprecated in Player.Listener")
    override fun onCues(cues: List<Cue>) {}

    /**
     * The PlayerView sees each key event first; the activity's default dispatch runs only if the
     * PlayerView does not consume the event.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return (binding.firstView as PlayerView).dispatchKeyEvent(event) || super.dispatchKeyEvent(event)
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {}

    /**
     * This is reached because initializePlayer adds this activity as a player listener.
     */
    override fun onPlaybackStateChanged(state: Int) {
        // State 4: playback has ended
        if (state == 4) {
            finish()
        }
    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}

    override fun onMetadata(metadata: Metadata) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The Uri extra takes priority: if both extras are present, extra_url is ignored.
        val uri = AndroidCompatUtils.getParcelableExtraSafe(intent, "extra_uri", Uri::class.java)
        val url = intent.getStringExtra("extra_url")
        if (uri != null) {
            videoUri = uri
        } else if (!url.isNullOrEmpty()) {
            // A parse failure here, or a missing or empty URL string below, finishes the activity.
            // Calling finish() inside onCreate sends the activity straight to onDestroy, so
            // onStart and onResume, which read binding and videoUri, never run with them unset.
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
        // id tracks the view being looked up, so the exception below names the missing one. It
        // keeps this first value if the PlayerView lookup fails and is switched just before the
        // ImageView lookup.
        var id = 2131362484
        val playerView = d_2.x(view, 2131362484) as PlayerView?
        if (playerView != null) {
            id = 2131362843
            val imageView = d_2.x(view, 2131362843) as ImageView?
            if (imageView != null) {
                val layout = view as ConstraintLayout
                binding = QrPayUtils(layout, playerView, imageView, 5)
                // After the content is set, the PlayerView gets the error message provider and
                // focus, and its controller is turned off. The ImageView gets a click listener.
                setContentView(layout)
                (binding.firstView as PlayerView).setErrorMessageProvider(PlayerErrorProvider(this))
                (binding.firstView as PlayerView).requestFocus()
                (binding.firstView as PlayerView).setUseController(false)
                (binding.secondView as ImageView).setOnClickListener(ViewActionListener(this, 7))
                // Decor fitting was turned off at the top of onCreate, so the layout is drawn
                // beneath the system bars; the root is handed on together with an
                // InsetsPaddingListener.
                f_2.p(binding.root as ConstraintLayout, InsetsPaddingListener(this, 19))
                return
            }
        }
        // Reached only when a view lookup returned null; the message carries the resource name for
        // the current id.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    public override fun onPause() {
        super.onPause()

        // On API 23 and below, the player lives between onResume and onPause. Above it, the player
        // lives between onStart and onStop, so it stays alive while the activity is paused but
        // still visible.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                // A GLSurfaceView has to be paused and resumed along with the activity; other
                // surface types skip this step.
                surfaceView.onPause()
            }
            releasePlayer()
        }
    }

    public override fun onResume() {
        super.onResume()

        // On newer versions, onStart has normally built the player already, so this branch runs
        // there only if player is still null.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            initializePlayer()
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onResume()
            }
        }
    }

    public override fun onStart() {
        super.onStart()

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer()
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onResume()
            }
        }
    }

    public override fun onStop() {
        super.onStop()

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val surfaceView = (binding.firstView as PlayerView).videoSurfaceView
            if (surfaceView is GLSurfaceView) {
                surfaceView.onPause()
            }
            releasePlayer()
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}

    override fun onPlayerErrorChanged(error: PlaybackException?) {}

    /**
     * A new player is built only while player is null. prepare() at the end runs on every call,
     * including when a player already existed.
     */
    fun initializePlayer() {
        if (player == null) {
            val renderersFactory = DefaultRenderersFactory(this)
            // If the preferred decoder fails to initialise, the renderers may fall back to a
            // lower-priority decoder instead of failing playback.
            renderersFactory.setEnableDecoderFallback(true)
            val exoPlayer = ExoPlayer.Builder(this).setRenderersFactory(renderersFactory).build()
            // The player is stored before setup, so the player?.let blocks below act on this same
            // instance.
            player = exoPlayer

            // Media item for the video uri, appended to the (empty) playlist
            exoPlayer.addMediaItem(MediaItem.fromUri(videoUri))

            player?.let { current ->
                current.addAnalyticsListener(EventLogger())
            }

            // Default audio attributes with audio focus handling
            player?.let { current ->
                current.setAudioAttributes(AudioAttributes.DEFAULT, true)
            }

            // Playback starts by itself once prepare() has made the player ready, since the
            // controller is disabled and offers no play button.
            player?.let { current ->
                current.playWhenReady = true
            }

            // This routes state changes to onPlaybackStateChanged, which finishes the activity
            // when playback ends.
            player?.let { current ->
                current.addListener(this)
            }

            (binding.firstView as PlayerView).player = player
        }

        player?.prepare()
    }

    /**
     * Releases the player's resources, then clears both the field and the PlayerView link. The
     * view therefore keeps no released instance, and the next initializePlayer builds a fresh
     * player from videoUri.
     */
    fun releasePlayer() {
        val current = player
        if (current != null) {
            current.release()
            player = null
            (binding.firstView as PlayerView).player = null
        }
    }

    override fun onVolumeChanged(volume: Float) {}
}
