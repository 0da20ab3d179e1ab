// Stand-in for RxJava's io scheduler holder (internal to the library), that app.provider.ProviderCallable
// reads for ProviderRegistry.secondary: one shared io scheduler (a w7.m_2 kind), made when this holder
// is first touched.
package app.provider;

import w7.m_2;

public abstract class FormField {
    public static final m_2 instance = new IoScheduler();

    /** The io scheduler kind; nothing here calls into it. */
    static final class IoScheduler extends m_2 {
    }
}
