// Stand-in for Firebase's heart-beat consumer marker (as a component type of firebase-common),
// that ComponentFactory collects: the components that consume heart beats.
package app.firebase;

import com.google.firebase.heartbeatinfo.HeartBeatConsumer;

/** The served marker under the name the heart-beat code collects. */
public interface DeliverySpec extends HeartBeatConsumer {
}
