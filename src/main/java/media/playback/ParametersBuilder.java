/*
 * Mutable holder of start position, speed and end position, read by ImmutableParameters.
 */
package media.playback;

public final class ParametersBuilder {
    public long startPositionUs;
    public float playbackSpeed;
    public long endPositionUs;

    public ParametersBuilder() {
        // Defaults are Long.MIN_VALUE + 1 and -Float.MAX_VALUE.
        this.startPositionUs = -9223372036854775807L;
        this.playbackSpeed = -3.4028235E38f;
        this.endPositionUs = -9223372036854775807L;
    }

    // Leaves all fields at zero
    public ParametersBuilder(int marker) {
    }
}
