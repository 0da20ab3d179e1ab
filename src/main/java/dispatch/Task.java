package dispatch;

/**
 * A unit of work for the dispatch scheduler, with the time it was submitted and whether it may
 * block its thread.
 */
public abstract class Task implements Runnable {
    public long submissionTime;
    public boolean blocking;

    public Task(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }
}
