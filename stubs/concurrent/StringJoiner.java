// Stand-in for kotlinx.coroutines' list segment (internal to the library), that
// app/semaphore/SemaphoreSegment extends and SemaphoreWaiter hands on: a numbered block of slots
// linked to the one before it, which counts its cleaned slots.
package concurrent;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;

public abstract class StringJoiner {
    public final long id;
    public volatile StringJoiner previous;
    private final AtomicInteger cleaned = new AtomicInteger();

    public StringJoiner(long id, StringJoiner previous, int pointers) {
        this.id = id;
        this.previous = previous;
    }

    public abstract int slotCount();

    public abstract void onCancellation(int index, CoroutineContext context);

    public void onSlotCleaned() {
        cleaned.incrementAndGet();
    }

    /** True once every slot of the segment was cleaned. */
    public boolean isRemoved() {
        return cleaned.get() >= slotCount();
    }
}
