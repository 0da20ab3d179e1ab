// Stand-in for Firebase's heart-beat controller interface (internal to firebase-common's
// component wiring), that HeartBeatController implements: reads the stored heart beats.
package app.firebase;

import com.google.android.gms.tasks.Task;

public interface HeartBeatReader {

    /** The stored heart beats as one encoded string, draining them from storage. */
    Task getHeartBeatsTask();
}
