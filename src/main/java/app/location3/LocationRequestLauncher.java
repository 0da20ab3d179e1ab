/*
 * Forwards each invoke to a new LaunchRequestSuccessListener built from the stored provider,
 * update callback, location request and shared flow, passing the same argument through and
 * returning Unit.
 */
package app.location3;

import com.google.android.gms.location.LocationRequest;

import kotlinx.coroutines.flow.MutableSharedFlow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationRequestLauncher implements Function1 {
    public final LocationProvider host;
    public final LocationUpdateCallback scope;
    public final LocationRequest request;
    public final MutableSharedFlow callback;

    public LocationRequestLauncher(LocationProvider host, LocationUpdateCallback scope,
                                   LocationRequest request, MutableSharedFlow callback) {
        this.host = host;
        this.scope = scope;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object unused) {
        LocationProvider provider = host;
        // A fresh listener is built on every invoke, so this class itself keeps no per-call state
        // between invocations.
        new LaunchRequestSuccessListener(provider, this.scope, this.request, this.callback).invoke(unused);
        return Unit.INSTANCE;
    }
}
