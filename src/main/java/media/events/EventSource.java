package media.events;

/**
 * Where a playback parameter change came from; {@link media.playback.ParameterSnapshot} keeps it
 * with the position and speed it took effect at.
 */
public interface EventSource {
}
