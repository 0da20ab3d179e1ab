/*
 * Plain mutable holder of a timestamp, an enabled flag and a count.
 */
package app.markers;

public final class PlaybackState {
	public long timestamp;
	public boolean isEnabled;
	public int count;
}
