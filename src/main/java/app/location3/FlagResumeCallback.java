package app.location3;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlagResumeCallback implements Function1 {
    public final LocationProvider holder;
    public final W7.i resumeContinuation;

    public FlagResumeCallback(LocationProvider holder, W7.i resumeContinuation) {
        this.holder = holder;
        this.resumeContinuation = resumeContinuation;
    }

    @Override
    public final Object invoke(Object unused) {
        Boolean flag = Boolean.TRUE;
        holder.playServicesAvailable = flag;
        resumeContinuation.resumeWith(Result.constructor_impl(flag));
        return Unit.INSTANCE;
    }
}
