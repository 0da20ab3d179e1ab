/*
 * Freezes a ParametersBuilder's start position, speed and end position into a value object; later
 * changes to the builder do not reach it.
 */
package media.playback;

import java.util.Objects;

public final class ImmutableParameters {
    public final long startPositionUs;
    public final float playbackSpeed;
    public final long endPositionUs;

    public ImmutableParameters(ParametersBuilder parametersBuilder) {
        this.startPositionUs = parametersBuilder.startPositionUs;
        this.playbackSpeed = parametersBuilder.playbackSpeed;
        this.endPositionUs = parametersBuilder.endPositionUs;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImmutableParameters)) {
            return false;
        }
        ImmutableParameters that = (ImmutableParameters) other;
        // Two instances built from builders with the same three values compare equal and hash
        // alike; equality uses all three fields.
        return this.startPositionUs == that.startPositionUs && this.playbackSpeed == that.playbackSpeed && this.endPositionUs == that.endPositionUs;
    }

    public final int hashCode() {
        return Objects.hash(Long.valueOf(this.startPositionUs), Float.valueOf(this.playbackSpeed), Long.valueOf(this.endPositionUs));
    }
}
