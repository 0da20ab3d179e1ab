// Stand-in for Media3's session state (private in the library): the id that WheelScrollTask kind 1 reads.
package media.playback;

public class SessionState {
    public final int id;

    public SessionState(int id) {
        this.id = id;
    }
}
