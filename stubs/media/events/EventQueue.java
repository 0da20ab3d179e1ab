// Stand-in for Media3's event queue (private in the library): hands out tokens and keeps the events
// dispatched through them in order.
package media.events;

import java.util.ArrayList;
import java.util.List;

public class EventQueue {
    public final List<EventToken> events = new ArrayList<>();

    public EventToken obtain() {
        return new EventToken();
    }

    public void dispatch(EventToken token, int type, Object payload) {
        token.type = type;
        token.payload = payload;
        events.add(token);
    }
}
