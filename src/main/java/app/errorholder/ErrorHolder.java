package app.errorholder;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The error slot of a serializing subscriber: null while no error arrived, then the error (or the
 * errors joined), and ErrorHolders.TERMINATED once the terminal signal has taken it.
 */
public final class ErrorHolder extends AtomicReference<Throwable> {
}
