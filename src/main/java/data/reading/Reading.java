/*
 * Immutable record of one reading: a millisecond timestamp, a latitude and longitude with an
 * integer accuracy, and two related objects held in origin and zone. Only the constructor sets the
 * fields.
 */
package data.reading;

import backoff.BackoffStrategy;

import retry.RetryOptions;

public final class Reading {
    public final long timestampMillis;
    public final BackoffStrategy origin;
    public final RetryOptions zone;
    public final double latitude;
    public final double longitude;
    public final int accuracy;

    public Reading(long timestampMillis, BackoffStrategy origin, RetryOptions zone, double latitude, double longitude, int accuracy) {
        this.timestampMillis = timestampMillis;
        this.origin = origin;
        this.zone = zone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
