// Stand-in for Firebase's heart-beat info interface (internal to firebase-common's component
// wiring), that HeartBeatController implements: records today's heart beat once.
package app.firebase;

public interface HeartBeatRecorder {

    /** Records a heart beat unless one was recorded today; returns the code of what happened. */
    int tryRecordHeartBeat();
}
