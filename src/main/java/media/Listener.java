/*
 * Callback contract for player events, with one method for each kind of change: playback state,
 * commands, metadata, tracks, timeline, position jumps, errors, and video or surface size. None of
 * the methods has a default body, so implementations must supply all of them.
 */
package media;

import java.util.List;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import app.media.bundle.ItemListCodec;

public interface Listener {
    void onAudioSessionIdChanged(int audioSessionId);

    void onAvailableCommandsChanged(CommandSet commands);

    void onCommandsChanged(Commands commands);

    void onCues(ItemListCodec cues);

    /**
     * Volume and muted state arrive together in a single call.
     */
    void onDeviceVolumeChanged(int volume, boolean muted);

    void onEventsCompleted();

    void onIsLoadingChanged(boolean isLoading);

    void onIsPlayingChanged(boolean isPlaying);

    void onMediaItemTransition(MediaItem mediaItem, int reason);

    void onMediaMetadataChanged(MediaMetadata mediaMetadata);

    void onMetadata(Metadata metadata);

    /**
     * The reason comes before the playWhenReady flag, which is the reverse of the order used by
     * the other paired callbacks.
     */
    void onPlayWhenReadyChanged(int reason, boolean playWhenReady);

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

    void onPlaybackStateChanged(int state);

    void onPlaybackSuppressionReasonChanged(int reason);

    void onPlayerError(PlaybackException error);

    void onPlayerErrorChanged(PlaybackException error);

    /**
     * Receives the reason together with the position both before and after the jump.
     */
    void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition);

    void onRenderedFirstFrame();

    void onRepeatModeChanged(int repeatMode);

    void onSeekForwardIncrementChanged(int increment);

    void onShuffleModeEnabledChanged(boolean enabled);

    void onSkipSilenceEnabledChanged(boolean enabled);

    void onSurfaceSizeChanged(int width, int height);

    void onTimelineChanged(Timeline preferences);

    void onTracksChanged(Tracks tracks);

    void onTrackSelectionsChanged(List selections);

    void onVideoSizeChanged(VideoSize videoSize);
}
