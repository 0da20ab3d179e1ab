package app.location5;

import android.location.LocationManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.location.impl.r_2;

/**
 * Адаптер {@link FunctionWithThrowable}: передает {@link LocationManager}
 * в один из двух статических методов r_2 в зависимости от вида.
 */
public final class LocationManagerFunction implements FunctionWithThrowable {

	public final int kind;
	public final r_2 owner;

	public LocationManagerFunction(r_2 owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public Object apply(Object input) {
		// Kind 0 calls r_2.b and every other kind calls r_2.a. An input that is not a
		// LocationManager throws ClassCastException.
		switch (kind) {
			case 0:
				return r_2.b(owner, (LocationManager) input);

			default:
				return r_2.a(owner, (LocationManager) input);
		}
	}

}
