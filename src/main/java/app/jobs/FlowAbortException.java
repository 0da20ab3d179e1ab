/*
 * A cancellation signal used to stop a flow early. It records the collector that performed the
 * abort.
 */
package app.jobs;

import kotlinx.coroutines.flow.FlowCollector;

import java.util.concurrent.CancellationException;

public final class FlowAbortException extends CancellationException {
    public final transient FlowCollector abortedFlow;

    /**
     * Sets an empty stack trace instead of capturing the real one, so creating this signal does
     * not walk the stack.
     */
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return (Throwable)this;
    }

    public FlowAbortException(FlowCollector abortedFlow){
        super("Flow was aborted, no more elements needed");
        this.abortedFlow = abortedFlow;
    }
}
