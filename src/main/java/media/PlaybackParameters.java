/*
 * Immutable pair of playback speed and pitch, both required to be positive, with DEFAULT at 1.0
 * for each.
 */
package media;

import java.util.Locale;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1.0f, 1.0f);
    public final float speed;
    public final float pitch;
    /**
     * Speed multiplied by 1000 and rounded; for example, speed 1.25 gives 1250.
     */
    public final int scaledSpeed;

    static {
        Util.intToStringMaxRadix(0);
        Util.intToStringMaxRadix(1);
    }

    public PlaybackParameters(float speed, float pitch) {
        // Zero, negative and NaN values all fail these checks, because every comparison with NaN
        // is false.
        Assertions.checkArgument(speed > 0.0f);
        Assertions.checkArgument(pitch > 0.0f);
        this.speed = speed;
        this.pitch = pitch;
        this.scaledSpeed = Math.round(speed * 1000.0f);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PlaybackParameters.class != obj.getClass()) {
            return false;
        }
        PlaybackParameters playbackParameters = (PlaybackParameters) obj;
        // Both values are compared with ==, so equality is exact. Negative zero cannot occur,
        // since both values must be positive.
        return this.speed == playbackParameters.speed && this.pitch == playbackParameters.pitch;
    }

    public final int hashCode() {
        return Float.floatToRawIntBits(this.pitch) + ((Float.floatToRawIntBits(this.speed) + 527) * 31);
    }

    public final String toString() {
        Object[] objArr = new Object[2];
        float f = this.speed;
        objArr[0] = Float.valueOf(f);
        objArr[1] = Float.valueOf(this.pitch);
        String str = Util.DEVICE_DEBUG_INFO;
        // Locale.US fixes the decimal point regardless of device settings. Each value shows two
        // decimals, so 1.0 prints as 1.00.
        return String.format(Locale.US, "PlaybackParameters(speed=%.2f, pitch=%.2f)", objArr);
    }
}
