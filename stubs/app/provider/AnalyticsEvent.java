// Stand-in for RxJava's computation scheduler holder (internal to the library), that
// app.provider.ProviderCallable reads for ProviderRegistry.primary: one shared computation scheduler
// (a w7.m_2 kind), made when this holder is first touched.
package app.provider;

import w7.m_2;

public abstract class AnalyticsEvent {
    public static final m_2 instance = new ComputationScheduler();

    /** The computation scheduler kind; nothing here calls into it. */
    static final class ComputationScheduler extends m_2 {
    }
}
