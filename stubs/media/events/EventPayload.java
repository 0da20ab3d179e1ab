// Stand-in for Media3's session event (private in the library) that WheelScrollTask kind 1 posts:
// its token, the session index, the session state id and the immediate flag.
package media.events;

public class EventPayload {
    public final EventToken token;
    public final int index;
    public final int stateId;
    public final boolean immediate;

    public EventPayload(EventToken token, int index, int stateId, boolean immediate) {
        this.token = token;
        this.index = index;
        this.stateId = stateId;
        this.immediate = immediate;
    }
}
