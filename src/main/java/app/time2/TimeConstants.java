/*
 * Shared constant: two hours in milliseconds, which TimeUnit computes as 7,200,000.
 */
package app.time2;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2L);
}
