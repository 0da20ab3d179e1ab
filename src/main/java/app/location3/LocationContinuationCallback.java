/*
 * Casts the invoke argument to a Location and resumes the stored SafeContinuation with it,
 * returning Unit; a non-Location argument throws ClassCastException before any resume.
 */
package app.location3;

import android.location.Location;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.SafeContinuation;
import kotlin.jvm.functions.Function1;

public final class LocationContinuationCallback implements Function1 {
    public final SafeContinuation continuation;

    public LocationContinuationCallback(SafeContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object result) {
        // A null argument passes this cast, so the continuation is resumed with null.
        Location location = (Location) result;
        continuation.resumeWith(location);
        return Unit.INSTANCE;
    }
}
