/*
 * Marks the holder's playServicesAvailable as TRUE and resumes the stored continuation with that
 * same TRUE value, ignoring the invoke argument and returning Unit.
 */
package app.location3;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlagResumeCallback implements Function1 {
    public final LocationProvider holder;
    public final kotlinx.coroutines.CancellableContinuation resumeContinuation;

    public FlagResumeCallback(LocationProvider holder, kotlinx.coroutines.CancellableContinuation resumeContinuation) {
        this.holder = holder;
        this.resumeContinuation = resumeContinuation;
    }

    @Override
    public final Object invoke(Object unused) {
        Boolean flag = Boolean.TRUE;
        // The field is set before resuming, so it already holds TRUE once the continuation is
        // resumed.
        holder.playServicesAvailable = flag;
        resumeContinuation.resumeWith(flag);
        return Unit.INSTANCE;
    }
}
