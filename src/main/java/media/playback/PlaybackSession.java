/*
 * Contract for a session exposing playback parameters, readiness and duration.
 */
package media.playback;

import media.PlaybackParameters;

public interface PlaybackSession {

    void setFormat(PlaybackParameters format);

    PlaybackParameters getFormat();
    boolean isReady();

    long getDurationUs();
}
