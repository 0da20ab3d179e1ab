/*
 * Scheduler task that wraps a Runnable, keeps the submission time and blocking flag held by Task,
 * and runs by delegating to the block.
 */
package dispatch;

import app.coroutines.CoroutineLauncher;

public final class DispatchTask extends Task {
    public final Runnable block;

    public DispatchTask(Runnable block, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.block = block;
    }

    @Override
    public final void run() {
        this.block.run();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces text such as "Task[<class>@<hash>, <time>, Blocking]", where the hash comes
        // from CoroutineLauncher.identityHash.
        sb.append("Task[").append(this.block.getClass().getSimpleName()).append('@').append(CoroutineLauncher.identityHash(this.block)).append(", ").append(this.submissionTime).append(", ").append(this.blocking ? "Blocking" : "Non-blocking").append(']');
        return sb.toString();
    }
}
