/*
 * Runnable that carries a RolloutsState to a RolloutStateUpdater, so the update can run on
 * whichever executor receives the task. Receiver and payload are fixed at construction, and each
 * run call delivers the same payload again.
 */
package task.dispatch;

import rollouts.RolloutStateUpdater;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;

public final class DispatchTask
implements Runnable {
    public final int kind;
    public final RolloutStateUpdater receiver;
    public final RolloutsState payload;

    public DispatchTask(RolloutStateUpdater rolloutStateUpdater, RolloutsState rolloutsState, int kind) {
        this.kind = kind;
        this.receiver = rolloutStateUpdater;
        this.payload = rolloutsState;
    }

    @Override
    public final void run() {
        // every kind delivers the state the same way
        switch (this.kind) {
            case 0: {
                this.receiver.updateRolloutsState(this.payload);
                return;
            }
        }
        this.receiver.updateRolloutsState(this.payload);
    }
}
