package app.errorholder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Atomic operations on an error slot. Errors added before the terminal signal are kept, a second
 * one is joined to the first as a suppressed error; after terminate no error is accepted.
 */
public final class ErrorHolders {

    /** The value a slot holds once terminated; it never reaches a subscriber as an error. */
    public static final Throwable TERMINATED = new Throwable("No further exceptions");

    private ErrorHolders() {
    }

    /** Adds the error unless the slot is terminated; false means the caller must report it. */
    public static boolean tryAdd(AtomicReference<Throwable> holder, Throwable error) {
        for (;;) {
            Throwable current = holder.get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable next;
            if (current == null) {
                next = error;
            } else {
                next = new RuntimeException("Multiple errors", current);
                next.addSuppressed(error);
            }
            if (holder.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /** Takes the collected error (null when none) and terminates the slot. */
    public static Throwable terminate(AtomicReference<Throwable> holder) {
        Throwable current = holder.get();
        if (current != TERMINATED) {
            current = holder.getAndSet(TERMINATED);
        }
        return current == TERMINATED ? null : current;
    }
}
