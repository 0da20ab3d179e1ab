/*
 * A StringJoiner segment that owns segmentSize atomic slots, all null at first. Cancelling the
 * waiter at a slot stores the shared CANCELLED marker there and then calls onSlotCleaned.
 */
package app.semaphore;

import concurrent.StringJoiner;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

public final class SemaphoreSegment extends StringJoiner {
    public final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment previous, int count) {
        super(id, previous, count);
        this.slots = new AtomicReferenceArray(SemaphoreConfig.segmentSize);
    }

    @Override
    public final int slotCount() {
        return SemaphoreConfig.segmentSize;
    }

    @Override
    public final void onCancellation(int index, CoroutineContext coroutineContext) {
        // Mark the slot as cancelled before reporting it cleaned
        this.slots.set(index, SemaphoreConfig.cancelled);
        // index must lie in 0 to segmentSize - 1; otherwise set throws and onSlotCleaned is not
        // reached.
        onSlotCleaned();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.id + ", hashCode=" + hashCode() + "]";
    }
}
