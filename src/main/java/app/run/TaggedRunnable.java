package app.run;

import java.util.List;

import app.driver.settings.InspectionResult;
import app.driver.settings.InspectionStatus;
import app.driver.settings.InterviewReason;
import app.driver.settings.MessageCounter;
import app.driver.settings.MessageListener;
import app.driver.settings.ResultCallback;

/**
 * Hands a change to the listeners of a process-wide source, on the thread it runs on (the
 * sources post it to the main looper). Kind 16 gives the counters that changed to every
 * MessageListener of MessageCounter; any other kind gives an inspection result to every
 * ResultCallback of InspectionStatus.
 */
public final class TaggedRunnable implements Runnable {
    private final Object payload;
    private final int kind;

    public TaggedRunnable(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind == 16) {
            List<InterviewReason> changed = (List<InterviewReason>) payload;
            for (Object listener : MessageCounter.INSTANCE.getListeners()) {
                ((MessageListener) listener).onMessagesChanged(changed);
            }
        } else {
            InspectionResult result = (InspectionResult) payload;
            for (Object listener : InspectionStatus.INSTANCE.getListeners()) {
                ((ResultCallback) listener).onResult(result);
            }
        }
    }
}
