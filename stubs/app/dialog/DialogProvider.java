// Stand-in for Firebase's user-agent publisher (internal to firebase-common's component wiring),
// that HeartBeatTask uses: the user-agent string a heart beat is stored under.
package app.dialog;

import com.google.firebase.platforminfo.UserAgentPublisher;

/** The served publisher under the name the heart-beat code calls. */
public interface DialogProvider extends UserAgentPublisher {

    /** The user agent that each stored heart beat is filed under. */
    default String getAgent() {
        return getUserAgent();
    }
}
