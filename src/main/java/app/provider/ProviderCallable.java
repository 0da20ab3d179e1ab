/*
 * Returns one of four class-held singletons chosen by kind: 0, 1 and 2 select fixed holders, and
 * any other kind falls back to ModelHolder.instance. ProviderRegistry's static initializer builds
 * one callable for each kind.
 */
package app.provider;

import java.util.concurrent.Callable;

public final class ProviderCallable implements Callable {
    public final int kind;

    public ProviderCallable(int i) {
        this.kind = i;
    }

    public final Object call() {
        switch (this.kind) {
            case 0:
                return AnalyticsEvent.instance;
            case 1:
                return FormField.instance;
            case 2:
                return ServiceHolder.instance;
            default:
                return ModelHolder.instance;
        }
    }
}
