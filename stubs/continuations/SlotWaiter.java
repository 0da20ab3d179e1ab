// Stand-in for kotlinx.coroutines' waiter (internal to the library), that
// app/semaphore/SemaphoreWaiter is: it can be told the segment slot it waits in.
package continuations;

import concurrent.StringJoiner;

public interface SlotWaiter {
    void attachSegment(StringJoiner segment, int index);
}
