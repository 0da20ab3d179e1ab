// Stand-in for Media3's player internals (private in the library) that WheelScrollTask kind 1,
// StateNotifier and CompositeListener reach into: the player's event queue and its sessions, the
// pending and ready flags, the state handler and the rendered-frame callback.
package media.playback;

import android.media.MediaFormat;

import app.core.FrameRenderListener;

import media.Decoder;
import media.events.EventQueue;

public class MainTab implements FrameRenderListener {
    public final EventQueue eventQueue = new EventQueue();
    public Session[] sessions = new Session[0];
    public boolean pending;
    public boolean ready;
    public final StateHandler stateHandler = new StateHandler();
    public long lastFrameTimeUs = -1;

    @Override
    public void onFrameRendered(long eventTimeUs, long systemTimeMs, Decoder info, MediaFormat renderFormat) {
        lastFrameTimeUs = eventTimeUs;
    }

    /** One session of the player, holding its current state. */
    public static class Session {
        public Object state;

        public Session(Object state) {
            this.state = state;
        }
    }

    /** Takes the state messages the player sends itself; the last one is kept. */
    public static class StateHandler {
        public int lastMessage = -1;

        public void dispatch(int what) {
            lastMessage = what;
        }
    }
}
