/*
 * Holds shared semaphore settings: two ints read through Currency.readIntProperty under
 * kotlinx.coroutines property names, and four named Generator markers.
 */
package app.semaphore;

import internal.Currency;

import markers.Generator;

public abstract class SemaphoreConfig {
    public static final int maxSpinCycles = Currency.readIntProperty(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final Generator permit = new Generator("PERMIT", 3, false);
    public static final Generator taken = new Generator("TAKEN", 3, false);
    public static final Generator broken = new Generator("BROKEN", 3, false);
    public static final Generator cancelled = new Generator("CANCELLED", 3, false);
    /**
     * SemaphoreSegment takes both its slot array length and slotCount from this value.
     */
    public static final int segmentSize = Currency.readIntProperty(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
