/*
 * Injection provider that creates a new ResponseParser on every get call, passing 0 when variant
 * is 0 and 1 for any other variant.
 */
package providers;

import app.data.result.ResponseParser;
import app.maps.util.AppHelpers;
import javax.inject.Provider;

public final class TypedSupplier implements Provider {
    public final int variant;
    public final AppHelpers owner;

    public TypedSupplier(AppHelpers owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (variant) {
            case 0:
                // Calling owner.getClass() makes get throw NullPointerException when owner is
                // null, in both branches.
                owner.getClass();
                return new ResponseParser(0);
            default:
                owner.getClass();
                return new ResponseParser(1);
        }
    }
}
