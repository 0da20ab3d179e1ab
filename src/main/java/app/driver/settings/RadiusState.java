package app.driver.settings;

import coroutines.ExceptionHandlers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import app.flow.MutableState;
import app.flow.StateFlows;

public final class RadiusState {
    /**
     * -1 means unset. hasSavedRadius becomes true once either value is zero or more.
     */
    public static int lastGroup = -1;
    public static int lastPlace = -1;
    public static final CoroutineScope scope;
    public static final MutableState<DriverProfileRate> flow;

    static {
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(new ErrorIgnoringHandler(ExceptionHandlers.KEY)));
        // flow starts from the values at class load, (-1, -1). Later writes to the statics do not
        // update it here.
        flow = StateFlows.create(new DriverProfileRate(lastGroup, lastPlace));
    }

    public static boolean hasSavedRadius() {
        return lastGroup >= 0 || lastPlace >= 0;
    }
}
